/*
 * Three nested holders mirror the layout document's tree: a frame owns a list of Layers, and each
 * Layers owns a list of SubLayers, read back through getLayersArrayList and getSubLayersArrayList.
 * Position and size are ints at every level. Setters store whatever they receive, so a null list
 * or name passed in replaces the non-null start values.
 */
package com.telrania.macho.pojos;

import java.util.ArrayList;

/**
 * One top-level entry of a frame layout document: its size in template units, its type ("GROUP"
 * builds views) and its layers. Lists start empty and names empty, since FrameActivity reads them
 * unchecked.
 */
public class ThirdtypeTemplatePojo {

    /**
     * x and y have setters but no getters at this level, so only width, height, type and the
     * layers can be read back.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Stays null until setType is called, so any comparison on getType must allow for null.
     */
    private String type;
    private String name = "";
    /**
     * getLayersArrayList returns this list itself, not a copy, so a caller adding to it changes
     * this frame.
     */
    private ArrayList<Layers> layersArrayList = new ArrayList<>();

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Layers> getLayersArrayList() {
        return layersArrayList;
    }

    /**
     * Stores the given list by reference; a null here makes getLayersArrayList return null.
     */
    public void setLayersArrayList(ArrayList<Layers> layersArrayList) {
        this.layersArrayList = layersArrayList;
    }

    /**
     * A layer of the frame: a shape (colour block or user_ slot), an IMAGE (bg_ or user_, from
     * src) or a group of sublayers (bg_ and mask_ images).
     */
    public static class Layers {

        /**
         * Only x, y, width, height, color, type, name, src and the sublayers have getters;
         * rotation, shapeType, the text styling fields, font, size and text are write-only here.
         */
        private int x;
        private int y;
        private int width;
        private int height;
        private int rotation;
        /**
         * Kept as the raw string from the document; no parsing into a colour value happens here.
         */
        private String color;
        private String shapeType;
        private String type;
        /**
         * Starting empty means string checks such as startsWith run without a null check on a
         * layer whose name was never set.
         */
        private String name = "";
        private String justification;
        private boolean uppercase;
        private String style;
        private String weight;
        private String font;
        private int lineHeight;
        /**
         * Stays null until setSrc is called.
         */
        private String src;
        private int size;
        private String text;
        /**
         * Like layersArrayList, handed out by reference from getSubLayersArrayList, so additions
         * through the getter land in this layer.
         */
        private ArrayList<SubLayers> subLayersArrayList = new ArrayList<>();

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setRotation(int rotation) {
            this.rotation = rotation;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setShapeType(String shapeType) {
            this.shapeType = shapeType;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setJustification(String justification) {
            this.justification = justification;
        }

        public void setUppercase(boolean uppercase) {
            this.uppercase = uppercase;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public void setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setText(String text) {
            this.text = text;
        }

        public ArrayList<SubLayers> getSubLayersArrayList() {
            return subLayersArrayList;
        }

        /**
         * Replaces the list reference outright; a null here is stored as it is.
         */
        public void setSubLayersArrayList(ArrayList<SubLayers> subLayersArrayList) {
            this.subLayersArrayList = subLayersArrayList;
        }

        /** A sublayer of a group: an Image (bg_ or mask_, from imageSrc) or a static picture. */
        public static class SubLayers {

            /**
             * Every field has both a getter and a setter here, unlike the two outer levels.
             */
            private int x;
            private int y;
            private int width;
            private int height;
            /**
             * Null until setImageSrc, unlike name, which starts empty.
             */
            private String imageSrc;
            private String type;
            private String name = "";

            public int getX() {
                return x;
            }

            public void setX(int x) {
                this.x = x;
            }

            public int getY() {
                return y;
            }

            public void setY(int y) {
                this.y = y;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public String getImageSrc() {
                return imageSrc;
            }

            public void setImageSrc(String imageSrc) {
                this.imageSrc = imageSrc;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}

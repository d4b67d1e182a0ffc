/*
 * Holds one template and its photo slots. Most fields are write-only here: only previewurl,
 * frameJson and thumbnail have getters, so the rest can be set but not read back through this
 * class. SubFrames is a nested static holder for one slot, with setters only.
 */
package com.telrania.macho.pojos;

import java.util.ArrayList;

/**
 * One template of a category's template list: its thumbnail images and the URL of its frame
 * layout document (frameJson).
 */
public class TemplatethumbPojoNew {

    private int frameType;
    private String productId;
    /**
     * An int here, while StickerCategoryPojo keeps its version as a string.
     */
    private int version;
    /**
     * Defaults to an empty string rather than null.
     */
    private String name = "";
    /**
     * An int here, unlike the string changeTag of SubBannerOverlayPojo.
     */
    private int changeTag;
    private String packageId;
    private String previewurl;
    private String frameJson;
    private int itemNew;
    private String thumbnail;
    private String foreground;
    private int width;
    private int height;
    private boolean supportBGImg;
    /**
     * Starts as an empty list, so it is non-null until setSubFrames replaces it; setSubFrames
     * keeps the caller's list itself, so later changes to that list show here.
     */
    private ArrayList<SubFrames> subFrames = new ArrayList<>();

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChangeTag(int changeTag) {
        this.changeTag = changeTag;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPreviewurl() {
        return previewurl;
    }

    public void setPreviewurl(String previewurl) {
        this.previewurl = previewurl;
    }

    public String getFrameJson() {
        return frameJson;
    }

    public void setFrameJson(String frameJson) {
        this.frameJson = frameJson;
    }

    public void setItemNew(int itemNew) {
        this.itemNew = itemNew;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSupportBGImg(boolean supportBGImg) {
        this.supportBGImg = supportBGImg;
    }

    /**
     * Passing null here replaces the empty default with null.
     */
    public void setSubFrames(ArrayList<SubFrames> subFrames) {
        this.subFrames = subFrames;
    }

    /** A photo slot of a template: its rect, its mask image URL and its kind. */
    public static class SubFrames {

        /**
         * The slot's position is kept as floats, while its width and height are ints.
         */
        private float x;
        private float y;
        private int width;
        private int height;
        private String mask;
        private int subFrameType;

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setMask(String mask) {
            this.mask = mask;
        }

        public void setSubFrameType(int subFrameType) {
            this.subFrameType = subFrameType;
        }
    }
}

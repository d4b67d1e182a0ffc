/*
 * Holds one template category, with setters for every field but getters only for name, image and
 * id, so version, width, height and subCategories can be written but not read back through this
 * class.
 */
package com.telrania.macho.pojos;

import org.json.JSONArray;

/**
 * One template category of the content server's category list. Its id is the refCode of the
 * category's template list.
 */
public class TemplatemasterPojo {

    /**
     * Starts as an empty string, so getName returns null only if setName was given null.
     */
    private String name = "";
    private int version;
    private String image;
    private int id;
    private int width;
    private int height;
    /**
     * Kept as the org.json array it was given, not parsed into objects.
     */
    private JSONArray subCategories;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSubCategories(JSONArray subCategories) {
        this.subCategories = subCategories;
    }
}

/*
 * Plain holder of one background's name, version and image URL, filled through setters; each field
 * is null until set.
 */
package com.telrania.macho.pojos;

/** A background of a background category; image is its full URL. */
public class BgPOJO {
    private String name;
    /**
     * Kept as text; comparing versions needs parsing first.
     */
    private String version;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

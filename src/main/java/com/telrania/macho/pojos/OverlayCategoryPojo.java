/*
 * Plain holder for one overlay category, filled through setters; all five fields are strings and
 * stay null until set.
 */
package com.telrania.macho.pojos;

/** An overlay category; id is the refCode of its overlay list, image its full URL. */
public class OverlayCategoryPojo {
    private String name;
    /**
     * Kept as text; comparing versions needs parsing first.
     */
    private String version;
    private String packageId;
    /**
     * Held as a String, so it must be parsed to an int before it can serve as the refCode of a
     * content query.
     */
    private String id;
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

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

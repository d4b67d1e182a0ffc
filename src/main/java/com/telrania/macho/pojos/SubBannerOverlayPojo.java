/*
 * Plain holder for one overlay or sticker: four strings with getters and setters, no defaults and
 * no checks, so an unset field reads as null.
 */
package com.telrania.macho.pojos;

/** An overlay or sticker of a category; image is its full URL. */
public class SubBannerOverlayPojo {
    private String name;
    /**
     * A string here, whereas TemplatethumbPojoNew stores its changeTag as an int.
     */
    private String changeTag;
    private String image;
    private String productId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChangeTag() {
        return changeTag;
    }

    public void setChangeTag(String changeTag) {
        this.changeTag = changeTag;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}

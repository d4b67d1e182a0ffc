package com.telrania.macho.pojos;

/** A home screen banner: the image it shows. */
public class BannerPOJO {

    private final String image;

    public BannerPOJO(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}

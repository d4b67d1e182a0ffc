package com.telrania.macho.pojos;

/** One image of a "More" list from the content server. */
public class MorePojo {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}

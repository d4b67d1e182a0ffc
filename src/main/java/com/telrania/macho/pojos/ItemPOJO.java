package com.telrania.macho.pojos;

/** One sticker image of a list from the content server; null until the list names one. */
public class ItemPOJO {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

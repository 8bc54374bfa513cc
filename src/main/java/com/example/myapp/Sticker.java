package com.example.myapp;

/**
 * One sticker of a sticker group: the identifier that a sticker message carries, and its image.
 */
public class Sticker {

    private final String identifier;
    private final String imageUrl;

    public Sticker(String identifier, String imageUrl) {
        this.identifier = identifier;
        this.imageUrl = imageUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

/*
 * Holds one sticker entry as Jackson reads it from JSON: an int annotation, a sticker string, four
 * URL strings under sticker_url_1x through sticker_url_4x, and a text. Jackson builds it through
 * the no-argument constructor and fills each field through its setter. Each getter carries the
 * same key as its setter, so writing the object back out uses the keys it was read with. The class
 * is package-private, so only types in this package can name it.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Unlisted keys are discarded, and a key that is absent leaves its field at the default:
 * annotation stays 0 and every string stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class StickerResponseContent implements Serializable {
    /**
     * As a primitive, an absent annotation and an explicit 0 look the same once read.
     */
    private int annotation;
    private String sticker;
    /**
     * Each of the four URL fields is independent, so any of them may be null while the others are
     * set.
     */
    private String sticker_url_1x;
    private String sticker_url_2x;
    private String sticker_url_3x;
    private String sticker_url_4x;
    private String text;

    public StickerResponseContent() {
        super();
    }

    @JsonProperty("annotation")
    public int getAnnotation() {
        return this.annotation;
    }

    @JsonProperty("sticker")
    public String getSticker() {
        return this.sticker;
    }

    @JsonProperty("sticker_url_1x")
    public String getSticker_url_1x() {
        return this.sticker_url_1x;
    }

    @JsonProperty("sticker_url_2x")
    public String getSticker_url_2x() {
        return this.sticker_url_2x;
    }

    @JsonProperty("sticker_url_3x")
    public String getSticker_url_3x() {
        return this.sticker_url_3x;
    }

    @JsonProperty("sticker_url_4x")
    public String getSticker_url_4x() {
        return this.sticker_url_4x;
    }

    @JsonProperty("text")
    public String getText() {
        return this.text;
    }

    @JsonProperty("annotation")
    public void setAnnotation(int annotation) {
        this.annotation = annotation;
    }

    @JsonProperty("sticker")
    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    @JsonProperty("sticker_url_1x")
    public void setSticker_url_1x(String sticker_url_1x) {
        this.sticker_url_1x = sticker_url_1x;
    }

    @JsonProperty("sticker_url_2x")
    public void setSticker_url_2x(String sticker_url_2x) {
        this.sticker_url_2x = sticker_url_2x;
    }

    @JsonProperty("sticker_url_3x")
    public void setSticker_url_3x(String sticker_url_3x) {
        this.sticker_url_3x = sticker_url_3x;
    }

    @JsonProperty("sticker_url_4x")
    public void setSticker_url_4x(String sticker_url_4x) {
        this.sticker_url_4x = sticker_url_4x;
    }

    @JsonProperty("text")
    public void setText(String text) {
        this.text = text;
    }
}

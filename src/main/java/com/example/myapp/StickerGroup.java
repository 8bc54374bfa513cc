/*
 * Value object holding one sticker group's data. All fields are private and final, set once in the
 * constructor without any check of price or count.
 */
package com.example.myapp;

/**
 * A sticker group of the chat: its name, its price in credits, how it can be paid, how many
 * characters one of its stickers counts as in a message, and whether the own profile may use it.
 */
public class StickerGroup {

    private final String name;
    private final int price;
    private final String paymentOptions;
    private final int characterCount;
    private final boolean usable;

    public StickerGroup(String name, int price, String paymentOptions, int characterCount, boolean usable) {
        this.name = name;
        this.price = price;
        this.paymentOptions = paymentOptions;
        this.characterCount = characterCount;
        this.usable = usable;
    }
}

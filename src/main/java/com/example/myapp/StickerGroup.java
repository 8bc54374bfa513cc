package com.example.myapp;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker group of the chat: its name, its price in credits, how it can be paid, how many
 * characters one of its stickers counts as in a message, its stickers, and whether the own profile
 * may use it.
 */
public class StickerGroup {

    private final String name;
    private final int price;
    private final String paymentOptions;
    private final int characterCount;
    private final boolean usable;
    private final List<Sticker> stickers = new ArrayList<>();

    public StickerGroup(String name, int price, String paymentOptions, int characterCount, boolean usable) {
        this.name = name;
        this.price = price;
        this.paymentOptions = paymentOptions;
        this.characterCount = characterCount;
        this.usable = usable;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    /** The credits needed to buy the group: its price. */
    public int getRequiredCredits() {
        return price;
    }

    public String getPaymentOptions() {
        return paymentOptions;
    }

    public int getCharacterCount() {
        return characterCount;
    }

    public boolean isUsable() {
        return usable;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }
}

/*
 * Model for one entry of the payment method list. The five-argument constructor fixes the display
 * data and the method; the six-argument one chains to it and adds the initial choice. Only chosen
 * and the divider visibility change afterwards.
 */
package com.example.myapp.DataServices.DataModel;

/**
 * A card of the payment method list: title, description, image (resource id or icon URL), the
 * payment method it stands for, whether it is chosen and the visibility of its special offer
 * divider.
 */
public class PaymentCard {
    private final String title;
    private final String description;
    /**
     * Both an image resource id and an icon URL are stored; which one is shown is left to the code
     * that renders the card.
     */
    private final int image_resource;
    private final String iconUrl;
    private final String paymentMethod;
    /**
     * Stays false when the five-argument constructor is used.
     */
    private boolean chosen;
    /**
     * Defaults to 0, which is the value of View.VISIBLE, so the divider counts as visible until
     * set otherwise.
     */
    private int specialOfferdividerVisibility;

    public PaymentCard(String title, String description, int image_resource, String iconUrl, String paymentMethod) {
        this.title = title;
        this.description = description;
        this.image_resource = image_resource;
        this.iconUrl = iconUrl;
        this.paymentMethod = paymentMethod;
    }

    public PaymentCard(String title, String description, int image_resource, String iconUrl, String paymentMethod, boolean chosen) {
        this(title, description, image_resource, iconUrl, paymentMethod);
        this.chosen = chosen;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImage_resource() {
        return image_resource;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public boolean isChosen() {
        return chosen;
    }

    /** Whether the card can be selected; every card of this version can. */
    public boolean isEnabled() {
        return true;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }

    /** Visibility (View.VISIBLE, ...) of the special offer divider. */
    public void setSpecialOfferdividerVisibility(int visibility) {
        this.specialOfferdividerVisibility = visibility;
    }
}

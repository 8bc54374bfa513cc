/*
 * Single-method callback that passes the position of the tapped item to whoever handles the promo
 * tiles.
 */
package com.example.myapp.UserInterface.Main;

/**
 * Told which item of a promo tile list was tapped.
 */
public interface PromoTileClickListener {

    void onPromoTileItemClicked(int position);
}

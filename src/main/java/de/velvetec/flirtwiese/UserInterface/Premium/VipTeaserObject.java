/*
 * Immutable pair of a teaser title and image, filled by VipStateFragment's teaser list and handed
 * to VipTeaserAdapter for the swipe deck.
 */
package de.velvetec.flirtwiese.UserInterface.Premium;

import android.graphics.drawable.Drawable;

public class VipTeaserObject {

    private String _teaserTitleText;
    private Drawable _teaserDrawable;

    public VipTeaserObject(String teaserTitle, Drawable teaserImage){
        _teaserTitleText = teaserTitle;
        _teaserDrawable = teaserImage;
    }

    public String getTeaserTitle(){
        return _teaserTitleText;
    }

    public Drawable getTeaserImage(){
        return _teaserDrawable;
    }
}

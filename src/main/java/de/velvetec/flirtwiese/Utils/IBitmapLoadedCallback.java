/*
 * Receives the Bitmap of a successful URL load, never null from FWImageManager.
 */
package de.velvetec.flirtwiese.Utils;

import android.graphics.Bitmap;

public interface IBitmapLoadedCallback {
    public void onBitmapLoaded(Bitmap bitmap);
}

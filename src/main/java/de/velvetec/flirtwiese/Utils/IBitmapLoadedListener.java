/*
 * Reports the outcome of a Uri-based image load: a resulting Uri, or failure.
 */
package de.velvetec.flirtwiese.Utils;

import android.net.Uri;

public interface IBitmapLoadedListener {
    void bitmapLoaded(Uri uri);
    void failedLoadBitmap();
}

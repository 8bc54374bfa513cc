/*
 * Picasso transformation that fits a loaded bitmap into a size window: images over the maximums
 * are shrunk and images under the minimums are enlarged. The second side is scaled by the same
 * factor, which keeps the aspect ratio. If that second side still breaks its limit, it is clamped
 * too and the first side is rescaled to match.
 */
package de.velvetec.flirtwiese.Shared.ImageOperations;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class FWPicassoImageTransformation implements Transformation {
    private int _maxWidth;
    private int _maxHeight;

    private int _minWidth;
    private int _minHeight;

    public FWPicassoImageTransformation(int maxWidth, int maxHeight, int minWidth, int minHeight) {
        _maxWidth = maxWidth;
        _maxHeight = maxHeight;
        _minWidth = minWidth;
        _minHeight = minHeight;
    }

    @Override
    public Bitmap transform(Bitmap source) {

        int bitmapHeight = source.getHeight();
        int bitmapWidth = source.getWidth();
        Bitmap scaleBitmap;

        // Height is checked first. With a maximum of 800x600, a 1600x900 source gives factor 1.5
        // and 1067x600; the width then exceeds 800, so factor 1.33375 yields 800x450.
        if(bitmapHeight > _maxHeight) {

            float scaleFactor = (float) bitmapHeight / _maxHeight;
            int scaledHeight = _maxHeight;
            int scaledWidth = Math.round(bitmapWidth / scaleFactor);

            if(scaledWidth > _maxWidth) {
                scaleFactor = (float) scaledWidth / _maxWidth;
                scaledWidth = _maxWidth;
                scaledHeight = Math.round(scaledHeight / scaleFactor);
            }

            scaleBitmap = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);

        } else if (bitmapWidth > _maxWidth) {
            float scaleFactor = (float) bitmapWidth / _maxWidth;
            int scaledWidth = _maxWidth;
            int scaledHeight = Math.round(bitmapHeight / scaleFactor);

            if (scaledHeight > _maxHeight) {
                scaleFactor = (float) scaledHeight / _maxHeight;
                scaledHeight = _maxHeight;
                scaledWidth = Math.round(scaledWidth / scaleFactor);
            }

            scaleBitmap = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);

        } else if(bitmapWidth < _minWidth) {

            // increase the bitmap

            float scaleFactor = (float) _minWidth / bitmapWidth;
            int scaledWidth = _minWidth;
            int scaledHeight = Math.round(bitmapHeight * scaleFactor);

            if (scaledHeight < _minHeight) {
                scaleFactor = (float) _minHeight / scaledHeight;
                scaledHeight = _minHeight;
                scaledWidth = Math.round(scaledWidth * scaleFactor);
            }

            scaleBitmap = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);

        } else if(bitmapHeight < _minHeight) {

            // increase the bitmap

            float scaleFactor = (float) _minHeight / bitmapHeight;
            int scaledHeight = _minHeight;
            int scaledWidth = Math.round(bitmapWidth * scaleFactor);

            if (scaledWidth < _minWidth) {
                scaleFactor = (float) _minWidth / scaledWidth;
                scaledWidth = _minWidth;
                scaledHeight = Math.round(scaledHeight * scaleFactor);
            }

            scaleBitmap = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);

        } else {
            // Within all limits the size is unchanged, and createScaledBitmap then returns the
            // source itself.
            scaleBitmap = Bitmap.createScaledBitmap(source,  bitmapWidth, bitmapHeight, true);
        }

        // Picasso expects the source to be recycled when a different bitmap is returned, but never
        // the one handed back.
        if (scaleBitmap != source) {
            source.recycle();
        }

        return scaleBitmap;
    }

    @Override
    public String key() {

        // The cache key combines _maxWidth and _minHeight, for example "800x200".
        StringBuilder sb = new StringBuilder();
        sb.append(_maxWidth);
        sb.append("x");
        sb.append(_minHeight);

        return sb.toString();
    }
}

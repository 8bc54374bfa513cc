/*
 * Picasso target that writes each loaded bitmap to a temporary JPEG file and hands the file's URI
 * to a listener. On success the listener is notified at most once and then dropped. A failure is
 * reported to the listener without dropping it.
 */
package de.velvetec.flirtwiese.Shared.ImageOperations;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.velvetec.flirtwiese.Utils.IBitmapLoadedListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import net.talrelia.LogWrapper;

public class FWPicassoTarget implements Target {

    private Bitmap mBitmap;
    private IBitmapLoadedListener _listener;

    public FWPicassoTarget(IBitmapLoadedListener bitmapLoadedListener) {

        if(bitmapLoadedListener != null) {
            _listener = bitmapLoadedListener;
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        LogWrapper.d("PICASSO", "onBitmapLoaded");
        float imageWidth = bitmap.getWidth();
        float imageHeight = bitmap.getHeight();

        if(bitmap != null) {
            mBitmap = bitmap;
            // A null URI means saving failed, and then the listener is not called.
            Uri theBitmapUri = saveBitmapAndGetUri(bitmap);

            if(theBitmapUri != null && _listener != null) {
                _listener.bitmapLoaded(theBitmapUri);
                _listener = null;
            }
        }
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        LogWrapper.d("PICASSO", "onBitmapFailed");
        if(_listener != null) {
            _listener.failedLoadBitmap();
        }
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        LogWrapper.d("PICASSO", "onPrepareLoad");
    }

    /**
     * Releases the listener and the bitmap so no further callbacks reach the listener.
     */
    public void cleanUp() {
        _listener = null;
        mBitmap = null;
    }

    public Uri saveBitmapAndGetUri(Bitmap theBitmap) {
        Uri uriToReturn = null;

        try {
            Random generator = new Random();
            // The prefix is "tmp_" plus a number from 32 to 5031; createTempFile adds its own
            // unique suffix in the default temporary directory.
            File f = File.createTempFile("tmp_" + (generator.nextInt(5000) + 32), ".jpg");
            FileOutputStream fos = new FileOutputStream(f.getAbsolutePath());
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap is compressed at quality 85 into memory first and then written to the
            // file in one call.
            theBitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            stream.writeTo(fos);
            fos.close();
            stream.close();
            new File(f.getAbsolutePath());
            uriToReturn = Uri.parse(f.toString());
        } catch (Exception e) {
            Log.e("PICASSO", String.valueOf(e.getMessage()));
        }
        return uriToReturn;
    }
}

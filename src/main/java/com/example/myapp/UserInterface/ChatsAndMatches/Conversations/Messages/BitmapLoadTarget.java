/*
 * Receives a bitmap from Picasso and writes it as a JPEG into the app cache directory on a
 * background thread. Back on the UI thread, it gives the file's Uri and the bitmap to the owning
 * chat fragment for preview. Load failures are only passed to the error reporter.
 */
package com.example.myapp.UserInterface.ChatsAndMatches.Conversations.Messages;

import Log2.Logger;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

class BitmapLoadTarget implements Target {

    BitmapLoadTarget(ChatviewRedesignedFragment fragment){
        this.fragment = fragment;
    }

    final ChatviewRedesignedFragment fragment;

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        Logger.debug("ChatviewRedesignedFragment", "imgUploadDebug:    getTarget() - onBitmapLoaded. width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
        // Compression and the file write run on a new thread, which keeps them off the main thread
        // where Picasso delivers this callback.
        new Thread(() -> {
            // The millisecond timestamp in the name gives each load its own cache file.
            File file = new File(MainActivity.getInstance().getCacheDir(), "temp_message_image_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream ostream = null;

            try {

                ostream = new FileOutputStream(file);

                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                // Larger images get lower quality. A 1920×1080 bitmap has a width over 1080 and is
                // written at 80, while a 1080×1080 bitmap exceeds neither limit and is written at
                // 90.
                if (bitmapWidth > 1080 || bitmapHeight > 1080) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, ostream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, ostream);
                }

            } catch (Throwable throwable) {
                ErrorReporter.report(throwable);

            } finally {
                try {
                    if (ostream != null)
                        ostream.close();

                    // This step sits in finally, so it runs after the try whether or not writing
                    // succeeded, and the fragment is only touched on the UI thread.
                    MainActivity.getInstance().runOnUiThread(() -> {
                        fragment.pendingImageUri = Uri.fromFile(file);
                        fragment.showMediaInPreview2(bitmap);
                    });

                } catch (Throwable throwable2) {
                    ErrorReporter.report(throwable2);

                }
            }

        }).start();
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        ErrorReporter.report(e);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}

/*
 * Declares the image operations that FWImageManager implements. These cover tinting drawables,
 * starting camera or gallery picks, and turning a picked Uri or a Bitmap into a stored Uri. They
 * also cover loading Bitmaps from URLs and showing remote images in views, with an optional blur,
 * placeholder, progress bar or success handler. cleanUp comes from IInterfaceImplementation.
 */
package de.velvetec.flirtwiese.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ProgressBar;

import net.talrelia.helper.IInterfaceImplementation;

public interface IImageHelper extends IInterfaceImplementation{
    void colorDrawable(Drawable drawable, int colorToSet);
    Uri getImageUriAndStartIntentForPhotoFromCamera(Activity activity);
    void startIntentForPhotoFromGallery(Activity activity);
    void handleImageUriWithPicasso(Uri imageUri, IBitmapLoadedListener bitmapLoadedListener);
    Uri handleBitmapAndGetUri(Bitmap bitmap);
    void loadRoundBitmapForUrl(String imageUrl,  IBitmapLoadedCallback callback);
    void loadBitmapForUrl(String imageUrl,  IBitmapLoadedCallback callback);

    void displayImageBlurredInImageView(String strImageUrl, ImageView imageView, int radius);

    void displayImageInImageView(String strImageUrl, ImageView imageView);

    void displayImageInImageView(String strImageUrl, ImageView imageView, int resIdForPlaceholder);

    void displayImageInImageViewWithBlurredEffect(String strImageUrl, ImageView imageView, int blurRadius);

    void displayImageInImageView(String strImageUrl, ImageView imageView, ProgressBar progressBar);

    void displayImageInImageView(String strImageUrl, ImageView imageView, ProgressBar progressBar,  IOnImageLoadedHandler imageLoadedHandler);

    /**
     * FWImageManager calls this only after the image is in the view, never on error.
     */
    public interface IOnImageLoadedHandler {
        public void imageLoadedSuccessfully();
    }
}

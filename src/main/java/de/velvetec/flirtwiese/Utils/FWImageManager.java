/*
 * Wraps one Picasso instance to load images into views, into Bitmaps or into a reusable target,
 * and starts camera and gallery picks for a profile picture. The constructor builds Picasso with
 * its own memory cache and an OkHttp downloader. With a null context Picasso stays null, and the
 * methods that check it do nothing. Loading by Uri and saving a Bitmap both go through one
 * FWPicassoTarget, which is cleaned up and replaced on each such call. URL-to-Bitmap loads share
 * one anonymous Target and whichever callback was stored last. cleanUp empties the memory cache
 * but leaves Picasso usable.
 */
package de.velvetec.flirtwiese.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.Shared.Constants;
import de.velvetec.flirtwiese.Shared.ImageOperations.FWPicassoImageTransformation;
import de.velvetec.flirtwiese.Shared.ImageOperations.FWPicassoTarget;
import de.velvetec.flirtwiese.Shared.ResultAction;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.SSLContext;

import jp.wasabeef.picasso.transformations.BlurTransformation;
import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import net.talrelia.LogWrapper;

public class FWImageManager implements IImageHelper {

    /**
     * Kept for the blur transformations, which need a Context.
     */
    private Context _context = null;
    private Picasso _picasso = null;
    /**
     * Memory cache handed to Picasso in the constructor, held here so cleanUp can clear it.
     */
    private LruCache _picassoCache = null;
    /**
     * The single target for Uri loads and Bitmap saves. It is cleaned up and replaced on each of
     * those calls.
     */
    private FWPicassoTarget _target = null;
    /**
     * Set by both URL-to-Bitmap methods. Because they share _bitmapTarget, a bitmap that arrives
     * after a later call goes to that later call's callback.
     */
    private IBitmapLoadedCallback _bitmaploadedCallback;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a local one
     * could be collected before the load finishes.
     */
    private Target _bitmapTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (_bitmaploadedCallback!=null && bitmap!=null) {
                _bitmaploadedCallback.onBitmapLoaded(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Failure is only logged, and the stored callback receives nothing in that case.
            Log.d("PICASSO", "onBitmapFailed");

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            Log.d("PICASSO", "onPrepareLoad");
        }
    };

    //region C'tor
    public FWImageManager(Context context) {
        // With a null context every field stays null, so methods that check _picasso or _context
        // skip their work.
        if(context != null) {
            _context = context;
            // This LruCache sizes itself from the memory available to the app.
            _picassoCache = new LruCache(context);
            Picasso.Builder builder = new Picasso.Builder(context);

            OkHttpClient okHttpClient = new OkHttpClient();
            try {
                // A TLS SSLContext supplies the socket factory for the OkHttp client used by the
                // downloader.
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Default trust managers validate the server certificate chain
                sslContext.init(null, null, null);
                okHttpClient.setSslSocketFactory(sslContext.getSocketFactory());

                OkHttpDownloader okHttpDownloader = new OkHttpDownloader(okHttpClient);
                builder.downloader(okHttpDownloader);

            } catch (NoSuchAlgorithmException | KeyManagementException e1) {
                // If the SSL context cannot be set up, the builder keeps its default downloader
                // and construction still finishes.
                e1.printStackTrace();
            }
            // The listener only logs. String.valueOf turns a null exception message into text,
            // because Log.d rejects a null message.
            _picasso = builder.listener(new Picasso.Listener() {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                    Log.d("Picasso-ImageLoadFailed", String.valueOf(e.getMessage()));
                    e.printStackTrace();
                }
            })
            .memoryCache(_picassoCache)
            .build();
        }
    }
    //endregion

    //region Interface Implementation
    @Override
    public void colorDrawable(Drawable drawable, int colorToSet) {
        if (drawable!=null) {
            // mutate gives this drawable its own state, so the filter does not tint other
            // drawables from the same resource. SRC_ATOP recolors only the non-transparent pixels
            // and keeps their alpha.
            drawable.mutate();
            drawable.setColorFilter(colorToSet, PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public Uri getImageUriAndStartIntentForPhotoFromCamera(Activity activity) {
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri theImageFileUri = null;
        if(activity != null) {
            // Only a path is reserved here and no file is created. The camera app writes the photo
            // there via EXTRA_OUTPUT, so the caller must keep the returned Uri to find the result.
            theImageFileUri = _getOutputMediaFileUri(MEDIA_TYPE_IMAGE, activity.getApplicationContext());
            if (theImageFileUri != null) {
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, theImageFileUri);
                // The request code is the enum's ordinal, so reordering ResultAction changes the
                // code the result handler receives.
                activity.startActivityForResult(photoIntent, ResultAction.UserProfileTakePictureFromCamera.ordinal());
            }
        }

        // Null when the activity is null or no path could be reserved, and in both cases no camera
        // is started.
        return theImageFileUri;
    }

    @Override
    public void startIntentForPhotoFromGallery(Activity activity) {
        if(activity != null) {
            Intent intent = new Intent();
            // GET_CONTENT with an image MIME type lets the user pick from any app that serves
            // images. The chosen Uri comes back under the gallery request code.
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            //get image from gallery
            activity.startActivityForResult(intent, ResultAction.UserProfileTakePictureFromGallery.ordinal());
        }
    }

    @Override
    public void handleImageUriWithPicasso(Uri imageUri, IBitmapLoadedListener bitmapLoadedListener) {
        // Only one FWPicassoTarget exists at a time: the previous one is cleaned up before a new
        // one replaces it.
        if (_target!=null) {
            _target.cleanUp();
            _target =  null;
        }
        // The listener goes to the target, and its interface reports either a Uri or a failure.
        _target = new FWPicassoTarget(bitmapLoadedListener);
        _handleUriWithPicasso(_picasso, _target, imageUri);
    }

    @Override
    public Uri handleBitmapAndGetUri(Bitmap bitmap) {
        if (_target!=null) {
            _target.cleanUp();
            _target =  null;
        }
        // No listener is needed because saveBitmapAndGetUri returns the Uri directly.
        _target = new FWPicassoTarget(null);
        return _target.saveBitmapAndGetUri(bitmap);
    }

    @Override
    public void loadRoundBitmapForUrl(String imageUrl,  IBitmapLoadedCallback callback) {
        if (_picasso!=null && _bitmapTarget!=null) {
            // The callback is stored before the load starts, because a memory-cache hit can call
            // onBitmapLoaded at once, inside into().
            _bitmaploadedCallback = callback;
            // CropCircleTransformation crops the image to a circle before it reaches
            // _bitmapTarget.
            _picasso.load(imageUrl).transform(new CropCircleTransformation()).into(_bitmapTarget);
        }
    }

    @Override
    public void loadBitmapForUrl(String imageUrl,  IBitmapLoadedCallback callback) {
        if (_picasso!=null && _bitmapTarget!=null) {
            _bitmaploadedCallback = callback;
            _picasso.load(imageUrl).into(_bitmapTarget);
        }
    }

    @Override
    public void displayImageInImageViewWithBlurredEffect(String strImageUrl, ImageView imageView, int blurRadius){
        // The blur is built from the stored context and the given radius.
        BlurTransformation blurTransformation = new BlurTransformation(_context, blurRadius);
        _picasso.load(strImageUrl)
                .transform(blurTransformation)
                .into(imageView);
    }

    @Override
    public void displayImageInImageView(String strImageUrl, ImageView imageView) {
        // A null URL is skipped here.
        if(_picasso != null && imageView != null && strImageUrl != null) {
            _picasso.load(strImageUrl).into(imageView);
        }
    }

    @Override
    public void displayImageInImageView(String strImageUrl, ImageView imageView, int resIdForPlaceholder) {
        // A null URL still reaches Picasso, which then shows only the placeholder and starts no
        // request.
        if((_picasso != null) && (imageView != null)) {
            _picasso.load(strImageUrl).placeholder(resIdForPlaceholder).into(imageView);
        }
    }

    @Override
    public void displayImageBlurredInImageView(String strImageUrl, ImageView imageView, int radius) {
        // The context is checked too, since BlurTransformation needs it. If any check fails,
        // nothing is loaded.
        if(_picasso != null && imageView != null && strImageUrl != null && _context != null) {

            _picasso.load(strImageUrl)
                    .transform(new BlurTransformation(_context, radius))
                    .into(imageView);
        }
    }

    @Override
    public void displayImageInImageView(String strImageUrl, ImageView imageView, final ProgressBar progressBar) {
        if((_picasso != null) && (imageView != null)) {
            // The progress bar is hidden on both success and error, so it does not stay visible
            // after the load ends.
            _picasso.load(strImageUrl).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    if (progressBar!=null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError() {
                    if (progressBar!=null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void displayImageInImageView(String strImageUrl, ImageView imageView, final ProgressBar progressBar, final IOnImageLoadedHandler imageLoadedHandler) {
        if((_picasso != null) && (imageView != null)) {
            _picasso.load(strImageUrl).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    if (progressBar!=null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Only success reaches the handler; on error only the progress bar is hidden.
                    if (imageLoadedHandler!=null) {
                        imageLoadedHandler.imageLoadedSuccessfully();
                    }
                }

                @Override
                public void onError() {
                    if (progressBar!=null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void cleanUp() {
        // Clears only the memory cache; Picasso and the current targets stay as they are.
        if (_picassoCache!=null) {
            _picassoCache.clear();
        }
    }
    //endregion

    //region Private Methods


    private void _handleUriWithPicasso(Picasso picasso, Target target, Uri uri) {
        // Any null argument skips the load, and the target then receives no result.
        if (uri!=null && picasso!=null && target!=null) {
            int maxWidth = Constants.IMAGE_MAX_WIDTH_VALUE;
            int maxHeight = Constants.IMAGE_MAX_HEIGHT_VALUE;

            int minWidth = Constants.IMAGE_MIN_WIDTH_VALUE;
            int minHeight = Constants.IMAGE_MIN_HEIGHT_VALUE;

            // Built from the configured maximum and minimum width and height constants and applied
            // before the image reaches the target.
            FWPicassoImageTransformation transformation = new FWPicassoImageTransformation(maxWidth, maxHeight, minWidth, minHeight);

            // dump writes Picasso's current cache and download statistics to the log before each
            // load.
            picasso.getSnapshot().dump();

            picasso.load(uri).transform(transformation).into(target);



        }
    }

    /**
     * The only type _getOutputMediaFile accepts; any other value makes it return null.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;

    /** Create a file Uri for saving an image */
    private Uri _getOutputMediaFileUri(int type, Context context){
        Uri returnValue = null;
        // A null file, from a failed directory creation or an unknown type, gives a null Uri.
        File file = _getOutputMediaFile(type, context);
        if (file!=null) {
            returnValue = Uri.fromFile(file);
        }
        return returnValue;
    }

    /** Create a File for saving an image */
    private File _getOutputMediaFile(int type, Context context) {
        File mediaFile = null;

        // The folder, named after the app name string, sits in the shared public Pictures
        // directory rather than in app-private storage.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() ) {
            // mkdirs returns false on failure, so the method logs and returns null instead of a
            // path inside a missing folder.
            if ( !mediaStorageDir.mkdirs() ){
                LogWrapper.d(context.getString(R.string.app_name), "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is IMG_ plus a timestamp in the pattern yyyyMMdd_HHmmss plus .jpg. Two captures
        // within the same second get the same path.
        if (type == MEDIA_TYPE_IMAGE){
            String filePath = mediaStorageDir.getPath() + File.separator +
                    "IMG_"+ timeStamp + ".jpg";

            // Only the File object is built here; nothing is written to disk.
            mediaFile = new File(filePath);
        } else {
            return null;
        }

        return mediaFile;
    }
    //endregion
}

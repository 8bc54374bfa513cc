/*
 * One shared instance wraps Picasso. Each request is built from the application context and may be
 * shrunk by scaled(). It then goes either into an ImageView or, through a Target, to a
 * BitmapLoadCallback. URL loads are recorded so that clearCache() can later invalidate them.
 * Callback targets are held until Picasso answers. The URL-recording methods and clearCache are
 * synchronized on the instance, so the set is not changed while it is walked.
 */
package Log2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.example.myapp.MyApplication;
import com.example.myapp.constants.Identifiers.ImageWidthIdentifier;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads images through Picasso, into views or to a {@link BitmapLoadCallback}.
 */
public class ImageLoader
{
  /**
   * Created lazily by getInstance.
   */
  private static ImageLoader instance = null;

  /** The URLs loaded so far, so that clearCache() can drop them from Picasso's memory cache. */
  private final Set<String> loadedUrls = new HashSet<>();
  /** Picasso holds its targets weakly, so they are kept here until they are called. */
  private final Set<Target> pendingTargets = new HashSet<>();

  /**
   * synchronized so that two threads cannot each create an instance.
   */
  public static synchronized ImageLoader getInstance()
  {
    if (instance == null)
    {
      instance = new ImageLoader();
    }
    return instance;
  }

  /** Images can be loaded once the application is there. */
  public static boolean isEnabled()
  {
    return MyApplication.getInstance() != null;
  }

  private static Context context()
  {
    return MyApplication.getInstance();
  }

  public Picasso getPicasso()
  {
    // Picasso.with returns Picasso's shared instance, so every call here uses the same memory
    // cache.
    return Picasso.with(context());
  }

  /** Drops the images loaded so far from Picasso's memory cache. */
  public synchronized void clearCache()
  {
    // URLs are invalidated one by one; images loaded from files are never recorded and stay
    // cached.
    for (String url : loadedUrls)
    {
      getPicasso().invalidate(url);
    }
    loadedUrls.clear();
  }

  /** The width in pixels that the display-width fraction stands for. */
  public int getImageWidth(ImageWidthIdentifier identifier)
  {
    // Uses the current widthPixels, which follows the orientation. Integer division rounds down:
    // 1081 px gives 540 for half and 270 for a quarter.
    DisplayMetrics metrics = context().getResources().getDisplayMetrics();
    int width = metrics.widthPixels;
    switch (identifier)
    {
      case HALF_DISPLAY_WIDTH:
        return width / 2;
      case QUARTER_DISPLAY_WIDTH:
        return width / 4;
      case FULL_DISPLAY_WIDTH:
      // Any identifier not listed falls through to the full width.
      default:
        return width;
    }
  }

  /** Scales down to maxWidth (if above 0), center-cropped to a square if centerCrop. */
  private RequestCreator scaled(RequestCreator creator, int maxWidth, boolean centerCrop)
  {
    // With maxWidth 0 or less the request is left unscaled, and centerCrop is then ignored too.
    if (maxWidth > 0)
    {
      // A height of 0 keeps the aspect ratio; with centerCrop the height equals the width, giving
      // a square. onlyScaleDown leaves smaller images alone: a 300 px image with maxWidth 500
      // stays 300 px.
      creator = creator.resize(maxWidth, centerCrop ? maxWidth : 0).onlyScaleDown();
      if (centerCrop)
      {
        // Picasso's centerCrop needs a positive width and height from resize, which holds here
        // because the height is maxWidth.
        creator = creator.centerCrop();
      }
    }
    return creator;
  }

  private void loadInto(RequestCreator creator, int maxWidth, boolean centerCrop, BitmapLoadCallback callback)
  {
    // Each target removes itself from pendingTargets before forwarding, so it is no longer held
    // once answered.
    Target target = new Target()
    {
      @Override
      public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
      {
        pendingTargets.remove(this);
        callback.onBitmapLoaded(bitmap, from);
      }

      @Override
      public void onBitmapFailed(Drawable errorDrawable)
      {
        pendingTargets.remove(this);
        // Picasso's failure carries no exception, so a generic one is made for the callback.
        callback.onBitmapFailed(new Exception("image load failed"), errorDrawable);
      }

      // The placeholder stage is ignored; callers get no notice before the result.
      @Override
      public void onPrepareLoad(Drawable placeHolderDrawable)
      {
      }
    };
    // Added before into() so that a callback fired at once from the memory cache finds it there to
    // remove.
    pendingTargets.add(target);
    scaled(creator, maxWidth, centerCrop).into(target);
  }

  public void loadFromFile(File file, int maxWidth, boolean centerCrop, BitmapLoadCallback callback)
  {
    loadInto(getPicasso().load(file), maxWidth, centerCrop, callback);
  }

  public synchronized void loadFromUrl(String url, int maxWidth, boolean centerCrop, BitmapLoadCallback callback)
  {
    // Recorded before loading, so the URL is invalidated later even if this load fails.
    loadedUrls.add(url);
    loadInto(getPicasso().load(url), maxWidth, centerCrop, callback);
  }

  /**
   * Loads url into target, scaled down to maxWidth (center-cropped to a square if centerCrop);
   * placeholderRes (if not 0) shows while loading. unlocked is passed on by the callers; images
   * are shown the same either way here.
   */
  public synchronized void loadImage(String url, int maxWidth, boolean centerCrop, boolean unlocked, ImageView target, int placeholderRes)
  {
    loadedUrls.add(url);
    RequestCreator creator = scaled(getPicasso().load(url), maxWidth, centerCrop);
    // 0 means no placeholder is set on the request.
    if (placeholderRes != 0)
    {
      creator = creator.placeholder(placeholderRes);
    }
    creator.into(target);
  }
}

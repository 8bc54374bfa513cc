/*
 * Callback pair through which ImageLoader reports each bitmap request; one of the two methods is
 * called per load.
 */
package Log2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;

/**
 * Told when {@link ImageLoader} has loaded a bitmap or failed to.
 */
public interface BitmapLoadCallback
{
  void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from);

  void onBitmapFailed(Exception e, Drawable errorDrawable);
}

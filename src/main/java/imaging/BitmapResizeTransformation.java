/*
 * Picasso transformation that upscales short images to a minimum height and passes tall ones
 * through untouched.
 */
package imaging;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales an image that is less than 320 px high up to 320 px high, keeping its proportions.
 */
public class BitmapResizeTransformation implements Transformation
{
  private static final int MIN_HEIGHT = 320;

  @Override
  public Bitmap transform(Bitmap source)
  {
    // A zero height is passed through so the division below never divides by zero.
    if (source.getHeight() >= MIN_HEIGHT || source.getHeight() == 0)
    {
      return source;
    }
    // The width scales by the same factor: a 200x160 image gives 400x320.
    int width = Math.round(source.getWidth() * (MIN_HEIGHT / (float) source.getHeight()));
    Bitmap result = Bitmap.createScaledBitmap(source, width, MIN_HEIGHT, true);
    // createScaledBitmap can return the source itself, and recycling it then would break the
    // result.
    if (result != source)
    {
      source.recycle();
    }
    return result;
  }

  @Override
  public String key()
  {
    // Picasso caches results by this key, so the height is part of it.
    return "BitmapResizeTransformation(" + MIN_HEIGHT + ")";
  }
}

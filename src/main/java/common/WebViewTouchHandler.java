/*
 * On each touch, stops the ancestor views from taking over the gesture.
 */
package common;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a web view inside a scrolling parent keep its own touch gestures.
 */
public class WebViewTouchHandler implements View.OnTouchListener
{
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    if (v.getParent() != null)
    {
      v.getParent().requestDisallowInterceptTouchEvent(true);
    }
    // Returning false leaves the event to the view's own touch handling.
    return false;
  }
}

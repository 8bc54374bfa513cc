/*
 * Binds a screen's OfferwallListener and, on start, builds a fresh Fyber OfferWallRequester with
 * that listener as its callback and sends the request.
 */
package j1;

import android.content.Context;

import com.fyber.requesters.OfferWallRequester;

/**
 * Requests the offer wall for a screen; the answer goes to the screen's {@link OfferwallListener}.
 */
public class OfferwallLauncher
{
  private final OfferwallListener listener;

  private OfferwallLauncher(OfferwallListener listener)
  {
    this.listener = listener;
  }

  public static OfferwallLauncher forFragment(OfferwallListener fragment)
  {
    return new OfferwallLauncher(fragment);
  }

  public void start(Context context)
  {
    // Each call starts a new request, so calling twice asks twice.
    OfferWallRequester.create(listener).request(context);
  }
}

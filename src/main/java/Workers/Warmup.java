/*
 * A shared, lazily created instance whose start() only writes a debug line, so calling it any
 * number of times has no other effect.
 */
package Workers;

import Log2.Logger;

/**
 * Work done once in the background after the app starts. Nothing needs warming up in this
 * build, so starting it only logs.
 */
public class Warmup
{
  private static Warmup instance = null;

  public static synchronized Warmup getInstance()
  {
    if (instance == null)
    {
      instance = new Warmup();
    }
    return instance;
  }

  public void start()
  {
    Logger.debug("Warmup", "start");
  }
}

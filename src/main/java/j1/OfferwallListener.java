package j1;

import com.fyber.requesters.RequestCallback;

/**
 * Told whether an offer wall is available, see {@link OfferwallLauncher}.
 */
public interface OfferwallListener extends RequestCallback
{
}

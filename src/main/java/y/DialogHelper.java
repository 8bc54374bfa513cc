package y;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.example.myapp.MyApplication;

/**
 * Makes short messages (toasts).
 */
public class DialogHelper
{
  private DialogHelper()
  {
  }

  /**
   * A toast with the text; context may be null (the application is used), duration is
   * Toast.LENGTH_SHORT (0) or LENGTH_LONG (1), centered puts it in the middle of the screen.
   */
  public static Toast t(Context context, String text, int duration, boolean centered)
  {
    Toast toast = Toast.makeText(context != null ? context : MyApplication.getInstance(), text, duration);
    if (centered)
    {
      toast.setGravity(Gravity.CENTER, 0, 0);
    }
    return toast;
  }
}

package de.velvetec.flirtwiese.Utils;

import android.content.Context;
import android.widget.EditText;

import java.io.InputStream;
import java.io.OutputStream;
import de.velvetec.flirtwiese.Shared.Constants;

public class Utils 
{
	/**
	 * Copy one stream to another
     *
     * @param is The input stream to copy from
     * @param os The output stream to copy to
	 */
	public static void CopyStream(InputStream is, OutputStream os)
	{
	    try
	    {
	        final int buffer_size = 1024;
	        byte[] bytes = new byte[buffer_size];
	        // read may return fewer bytes than the buffer holds, so only count bytes are written.
	        // -1 marks end of stream. Neither stream is closed here.
	        for(;;)
	        {
	          int count = is.read(bytes, 0, buffer_size);
	          if(count == -1)
	              break;
	          os.write(bytes, 0, count);
	        }
	    }
	    catch(Exception ex)
	    {}
	}

    public static Boolean checkPasswordWhileChanging(Context context,EditText password, EditText passwordRepeat, int defaultDrawableId, int rightDrawableId, int wrongDrawableId)
    {


        int drawablePasswordTextView = defaultDrawableId;
        int drawableRepeatPasswordTextView = defaultDrawableId;

        String contentPasswordTextView = password.getText().toString();
        String contentRepeatPasswordTextView = passwordRepeat.getText().toString();

        // We verify if the entered password is longer than 7 chars
        boolean passwordHasRightLength;
        // At least 8 characters counts as the right length.
        passwordHasRightLength = contentPasswordTextView.length() >= Constants.kMinimalPasswordLenght;


        // We verify if the second entered password is longer than 7 chars
        boolean repeatedPasswordHasRightLength;
        repeatedPasswordHasRightLength = contentRepeatPasswordTextView.length() >= Constants.kMinimalPasswordLenght;

        // If the first password is not empty we verify if it is correct
        if (contentPasswordTextView.length() != 0)
        {
            // It's correct if it has right length or it's equal to the second entered password
            if(contentPasswordTextView.equals(contentRepeatPasswordTextView) || passwordHasRightLength) {
                drawablePasswordTextView = rightDrawableId;
            }
            else {
                drawablePasswordTextView = wrongDrawableId;
            }
        }


        // If the second password is not empty we verify if it is correct
        if (contentRepeatPasswordTextView.length() != 0)
        {
            if(contentPasswordTextView.equals(contentRepeatPasswordTextView) &&repeatedPasswordHasRightLength) {
                drawableRepeatPasswordTextView = rightDrawableId;
            }
            else {
                drawableRepeatPasswordTextView = wrongDrawableId;
            }
        }

        password.setBackgroundResource(drawablePasswordTextView);
        passwordRepeat.setBackgroundResource(drawableRepeatPasswordTextView);

        // We return true if both passwords are correct
        if( (drawablePasswordTextView != drawableRepeatPasswordTextView) || (drawableRepeatPasswordTextView != rightDrawableId)) {
            return false;
        } else {
            return true;
        }

    }
}

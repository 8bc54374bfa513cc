/*
 * Checks whether Google Play services can run on this device. When the user can fix the problem,
 * it shows the resolution dialog and tints the dialog's title divider. It returns true only when
 * the check succeeds, so callers should skip Play-dependent work on false.
 */
package de.velvetec.flirtwiese.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.velvetec.flirtwiese.R;

import net.talrelia.LogWrapper;

public class GooglePlayHelper implements IGooglePlayHelper {

    @Override
    public boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {

                // 9000 is the request code for the resolution dialog
                Dialog errorDialog  = apiAvailability.getErrorDialog(activity, resultCode, 9000);
                errorDialog.show();

                //Color the title divider of the error dialog
                int titleDividerId = activity.getResources().getIdentifier( "titleDivider", "id", "android" );
                View titleDivider = errorDialog.findViewById(titleDividerId);
                if ( titleDivider != null ) {
                    titleDivider.setBackgroundColor(activity.getResources().getColor(R.color.flirt_wiese_ci_color_green));
                }

            } else {
                LogWrapper.i(GooglePlayHelper.class.getSimpleName(), "This device is not supported.");
            }
            return false;
        }

        return true;
    }

    @Override
    public void cleanUp() {

    }
}

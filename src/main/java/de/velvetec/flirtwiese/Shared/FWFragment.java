/*
 * Fragment base adding a dimension lookup that returns 0 instead of failing while the fragment has
 * no activity.
 */
package de.velvetec.flirtwiese.Shared;

import de.velvetec.flirtwiese.UserInterface.Shared.LovidooFragmentBase;

public class FWFragment extends LovidooFragmentBase
{


    public float getDimensionSafe(int resourceId)
    {
        float result = 0;

        // Fragment.getResources throws IllegalStateException when not attached, so the activity is
        // checked first.
        if (this.getActivity() != null)
        {
            result = this.getResources().getDimension(resourceId);
        }

        return result;
    }
}

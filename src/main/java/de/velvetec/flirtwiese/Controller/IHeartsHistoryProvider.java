/*
 * Supplies the icon and the display label for a hearts history reference string.
 */
package de.velvetec.flirtwiese.Controller;

import android.graphics.drawable.Drawable;

public interface IHeartsHistoryProvider {

    Drawable getIconForHistoryIdentifier(String referenceString);
    String getHistoryActionStringForHistoryIdentifier(String referenceString);
}

/*
 * Declares the Play services availability check, where true means the device is ready.
 */
package de.velvetec.flirtwiese.Utils;

import android.app.Activity;

import net.talrelia.helper.IInterfaceImplementation;

public interface IGooglePlayHelper extends IInterfaceImplementation{
    public boolean checkPlayServices(Activity activity);
}

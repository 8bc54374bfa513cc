/*
 * Empty subclass that fixes ResultHandler's type parameter to UnregisterDeviceResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class UnregisterDeviceResultHandler extends ResultHandler<UnregisterDeviceResponse>
{
}

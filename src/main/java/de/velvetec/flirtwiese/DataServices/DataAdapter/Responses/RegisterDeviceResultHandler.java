/*
 * Empty subclass that fixes ResultHandler's type parameter to RegisterDeviceResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class RegisterDeviceResultHandler extends ResultHandler<RegisterDeviceResponse>
{
}

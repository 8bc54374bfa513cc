/*
 * Empty subclass that fixes ResultHandler's type parameter to SettingsResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class SettingsResultHandler extends ResultHandler<SettingsResponse>
{
}

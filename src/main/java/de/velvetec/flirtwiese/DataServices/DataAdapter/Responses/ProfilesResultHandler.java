/*
 * Empty subclass that fixes ResultHandler's type parameter to ProfilesResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class ProfilesResultHandler extends ResultHandler<ProfilesResponse>
{
}

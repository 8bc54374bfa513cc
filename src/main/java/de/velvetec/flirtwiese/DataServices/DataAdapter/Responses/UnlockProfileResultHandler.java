/*
 * Fixes ResultHandler to ProfilesResponse, the same type ProfilesResultHandler uses.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class UnlockProfileResultHandler extends ResultHandler<ProfilesResponse>
{
}

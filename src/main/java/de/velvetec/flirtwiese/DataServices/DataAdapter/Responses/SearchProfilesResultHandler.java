/*
 * Empty subclass that fixes ResultHandler's type parameter to SearchProfilesResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class SearchProfilesResultHandler extends ResultHandler<SearchProfilesResponse>
{
}

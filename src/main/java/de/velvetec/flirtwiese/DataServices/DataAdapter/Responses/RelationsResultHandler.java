/*
 * Empty subclass that fixes ResultHandler's type parameter to RelationsResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class RelationsResultHandler extends ResultHandler<RelationsResponse>
{
}

/*
 * Empty subclass that fixes ResultHandler's type parameter to NotViewedResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class NotViewedResultHandler extends ResultHandler<NotViewedResponse>
{
}

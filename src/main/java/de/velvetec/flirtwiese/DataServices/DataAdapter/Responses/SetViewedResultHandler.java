/*
 * Empty subclass that fixes ResultHandler's type parameter to SetViewedResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class SetViewedResultHandler extends ResultHandler<SetViewedResponse>
{
}

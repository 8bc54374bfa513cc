/*
 * Empty subclass that fixes ResultHandler's type parameter to PingResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class PingResultHandler extends ResultHandler<PingResponse>
{
}

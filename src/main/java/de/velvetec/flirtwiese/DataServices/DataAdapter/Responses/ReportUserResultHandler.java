/*
 * Empty subclass that fixes ResultHandler's type parameter to EmptyResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class ReportUserResultHandler extends ResultHandler<EmptyResponse>
{
}

/*
 * Empty subclass that fixes ResultHandler's type parameter to ProposalsResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class ProposalsResultHandler extends ResultHandler<ProposalsResponse>
{
}

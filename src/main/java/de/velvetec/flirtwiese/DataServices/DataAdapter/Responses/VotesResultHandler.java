/*
 * Binds the networking ResultHandler to VoteResponse without adding any members.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class VotesResultHandler extends ResultHandler<VoteResponse> {
}

/*
 * Result handler type parameterised for blocked user list responses.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class BlockedUserListResultHandler extends ResultHandler<BlockedUserListResponse>   {
}

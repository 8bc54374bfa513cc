/*
 * Result handler type parameterised for block user responses.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class BlockUserResultHandler extends ResultHandler<BlockUserResponse> {
}

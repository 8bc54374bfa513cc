/*
 * Binds ResultHandler to the single-conversation reply with no added behaviour.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class ConversationResultHandler extends ResultHandler<ConversationResponse> {

}

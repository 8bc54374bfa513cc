/*
 * Binds ResultHandler to the conversation-messages reply, adding no behaviour.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class ConversationMessagesResultHandler extends ResultHandler<ConversationMessagesResponse> {

}

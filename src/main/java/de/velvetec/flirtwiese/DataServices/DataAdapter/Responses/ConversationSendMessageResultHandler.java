/*
 * Binds ResultHandler to the send-message reply without adding behaviour.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class ConversationSendMessageResultHandler extends ResultHandler<ConversationSendMessageResponse> {

}

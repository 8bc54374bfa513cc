package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

/**
 * The response is the same for message and gift,
 * so the message response type is used here
 */
public class ConversationSendGiftResultHandler extends
		ResultHandler<ConversationSendMessageResponse> {

}

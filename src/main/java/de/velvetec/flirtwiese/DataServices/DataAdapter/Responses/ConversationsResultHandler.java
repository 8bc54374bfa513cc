/*
 * Binds ResultHandler to the conversation-list reply with no extra behaviour.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class ConversationsResultHandler extends ResultHandler<ConversationsResponse> {

}

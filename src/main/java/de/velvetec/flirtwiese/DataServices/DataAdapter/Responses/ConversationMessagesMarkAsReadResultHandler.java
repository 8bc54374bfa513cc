/*
 * Binds ResultHandler to the mark-as-read reply type without adding behaviour.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class ConversationMessagesMarkAsReadResultHandler extends ResultHandler<ConversationMessagesMarkAsReadResponse> {

}

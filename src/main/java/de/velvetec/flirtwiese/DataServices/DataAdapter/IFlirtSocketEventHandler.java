/*
 * Callback contract for events pushed over the socket. An implementation passed to
 * ISocketClient.setEventHandler offers one method per event kind: VIP state, matches, bookmarks,
 * profile visits, balance credit entries, chat messages, read receipts and new conversation
 * routes. Each method receives its own typed response object.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketConversationRouteCreatedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketCreditEntryReceivedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketMessageReadRecievedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketMessageRecievedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketProfileBookmarkedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketProfileMatchedResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketUserProfileVisitResponse;
import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.SocketVipStateResponse;

import net.talrelia.helper.IInterfaceImplementation;

/**
 * Also extends IInterfaceImplementation, so an implementer must meet that contract as well.
 */
public interface IFlirtSocketEventHandler extends IInterfaceImplementation
{
	void onVipStateReceived(SocketVipStateResponse response);
	
	void onMatchReceived(SocketProfileMatchedResponse response);
	
	void onBookmarkedReceived(SocketProfileBookmarkedResponse response);
	
	void onUserProfileVisitReceived(SocketUserProfileVisitResponse response);
	
	void onBalanceReportCreditEntryReceived(SocketCreditEntryReceivedResponse response);
	
	/**
	 * Incoming messages and read receipts arrive through separate methods and response types, so
	 * each can be handled on its own.
	 */
	void onChatMessageReceived(SocketMessageRecievedResponse response);
	
	void onChatMessageReadReceived(SocketMessageReadRecievedResponse response);
	
	void onChatNewConversationRouteCreatedMessageReceived(SocketConversationRouteCreatedResponse response);
}

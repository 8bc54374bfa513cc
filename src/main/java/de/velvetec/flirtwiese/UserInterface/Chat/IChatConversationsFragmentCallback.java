/*
 * Host-activity interface that receives chat actions with arguments keyed by ChatConversationsArg.
 */
package de.velvetec.flirtwiese.UserInterface.Chat;

import java.util.HashMap;

public interface IChatConversationsFragmentCallback {
    public void handleChatConversationsAction(ChatConversationsAction action, HashMap<ChatConversationsArg, Object> args);
}

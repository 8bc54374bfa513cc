/*
 * Keys of the argument map passed along with a ChatConversationsAction.
 */
package de.velvetec.flirtwiese.UserInterface.Chat;

public enum ChatConversationsArg {
    UserProfileId,
    conversationRoute,
    userProfile,
    gift
}

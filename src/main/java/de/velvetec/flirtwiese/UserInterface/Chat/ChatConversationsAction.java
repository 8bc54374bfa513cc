/*
 * Actions the conversations screen asks its host activity to perform.
 */
package de.velvetec.flirtwiese.UserInterface.Chat;

public enum ChatConversationsAction {
    UserProfileDesired,
    ShowChat,
    ShowGiftView,
    RadarDesired,
    PlayMatchGameDesired
}

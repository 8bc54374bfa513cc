/*
 * Declares the conversion of integer-keyed conversation routes into an array; cleanUp comes from
 * IInterfaceImplementation.
 */
package de.velvetec.flirtwiese.Utils;

import de.velvetec.flirtwiese.DataServices.DataModel.Chat.ConversationRoute;

import java.util.HashMap;

import net.talrelia.helper.IInterfaceImplementation;

public interface IConversationsHelper extends IInterfaceImplementation {

    ConversationRoute[] convertConversationRouteListToArray(HashMap<Integer, ConversationRoute> conversations);
}

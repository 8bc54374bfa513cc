/*
 * Flattens a map of conversation routes into an array and keeps no state, so its cleanUp has
 * nothing to release.
 */
package de.velvetec.flirtwiese.Utils;

import de.velvetec.flirtwiese.DataServices.DataModel.Chat.ConversationRoute;

import java.util.HashMap;
import java.util.Map;

public class ConversationsHelper implements IConversationsHelper {


    //region Interface Implementation

    @Override
    public ConversationRoute[] convertConversationRouteListToArray(HashMap<Integer, ConversationRoute> conversations) {
        int length=0;
        if (conversations!=null) length = conversations.size();

        // A null map gives an empty array of length zero rather than null. Values are copied in
        // the HashMap's iteration order, which need not follow the integer keys.
        ConversationRoute[] tmplist = new ConversationRoute[length];
        int i=0;
        if (conversations!=null) {
            for (Map.Entry<Integer, ConversationRoute> mapEntry : conversations.entrySet()) {
                tmplist[i] = mapEntry.getValue();
                i++;
            }
        }
        return tmplist;
    }

    @Override
    public void cleanUp() {

    }

    //endregion
}

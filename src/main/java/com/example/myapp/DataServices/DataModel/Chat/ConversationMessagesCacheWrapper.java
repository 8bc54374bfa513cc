/*
 * Keeps a process-wide cache of conversation message responses keyed by the other profile's slug,
 * plus a second index from positive conversation id to slug so callers holding only an id reach
 * the same entry. Both indexes are static, so every instance shares them, and the mutating methods
 * and the id lookup synchronize on the slug index as one common lock. New or updated responses
 * pass through put, which applies the admission rules and refreshes the id index; merges of loaded
 * responses, single new messages and pending dispatch messages all end in put. Slug lookups and
 * slug-only removal read the concurrent map without taking the lock.
 */
package com.example.myapp.DataServices.DataModel.Chat;

import Log2.Logger;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.myapp.DataServices.DataAdapter.Responses.ConversationMessagesResponse;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.ChatMessageTypeIdentifier;

import java.util.concurrent.ConcurrentHashMap;

public class ConversationMessagesCacheWrapper {

    public static final String TAG = "ConversationMessagesCacheWrapper";

    /**
     * Primary store with one response per slug; being a ConcurrentHashMap lets the unlocked slug
     * lookup and removal run alongside the locked writers.
     */
    private static final ConcurrentHashMap<String, ConversationMessagesResponse> _cachedConversationMessagesResponses = new ConcurrentHashMap<>(); // Contains pairs of slug (key) and ConversationMessageResponse (value)
    /**
     * Secondary index from conversation id to slug. SparseArray is not thread-safe, and every
     * access to it here happens inside synchronized blocks on this same object, which doubles as
     * the lock for the whole cache. Entries are never removed one by one; only clear empties it,
     * so an id can still point to a slug no longer in the primary map.
     */
    private static final SparseArray<String> cachedConversationSlugs = new SparseArray<>(); // Contains pairs of conversationId (key): Integer and slug (value): String

    /**
     * Stores a response under its slave profile slug only when the response, the profile and a
     * non-empty slug exist and the username does not begin with "#"; anything else is dropped
     * without notice. A positive id also records id-to-slug, so a response first put with id 0 and
     * later put again with id 57 gains its index entry on that second put. Callers already hold
     * the lock, and the nested synchronized is reentrant.
     */
    private void put(@Nullable ConversationMessagesResponse response) {

        synchronized (cachedConversationSlugs) {

            if (response != null && response.getSlaveProfile() != null && (response.getSlaveProfile().getSlug() != null && !response.getSlaveProfile().getSlug().isEmpty() && !response.getSlaveProfile().getUsername().startsWith("#"))) {
                // By initiating puts with this method, only ConversationMessageResponse objects with valid componentProfileSlug are cached.
                _cachedConversationMessagesResponses.put(response.getSlaveProfile().getSlug(), response);

                // Ids of 0 or below are not indexed, so
                // getConversationMessagesResponseByConversationId cannot reach such an entry until
                // it is put again with a positive id.
                if (response.getId() > 0) {
                    cachedConversationSlugs.put(response.getId(), response.getSlaveProfile().getSlug());
                }
            }

        }

    }

    /**
     * Appends one incoming message to an already cached conversation, found by slug when one is
     * given and otherwise through the message's conversation id and the id index. Messages whose
     * type has no ChatMessageTypeIdentifier are not added, and no conversation is created for an
     * unknown slug or id. The second argument is passed on to addMessageToList. Returns the
     * conversation's slug only when addMessageToList reports a change; a missing conversation, an
     * unknown type or an unchanged list gives null.
     */
    public String addNewMessageToCacheAndReturnSlugIfConversationExists(@NonNull MessageStructure newMessage, @Nullable String conversationSlugToIgnoreForAmountOfUnreadMessages, @Nullable String slug) {
        synchronized (cachedConversationSlugs) {

            ConversationMessagesResponse conversationMessagesResponse;

            if (slug != null && !slug.isEmpty()) {
                conversationMessagesResponse = this.getConversationMessagesResponseBySlug(slug);
            } else {
                conversationMessagesResponse = this.getConversationMessagesResponseByConversationId(newMessage.getConversationId());
            }

            if (conversationMessagesResponse != null && ChatMessageTypeIdentifier.fromInt(newMessage.getType()) != null) {
                boolean messagesChanged = conversationMessagesResponse.addMessageToList(newMessage, true, conversationSlugToIgnoreForAmountOfUnreadMessages);

                // Re-put even when nothing changed, which refreshes the id index if the response's
                // id was set since it was last stored.
                this.put(conversationMessagesResponse);

                if (messagesChanged) {
                    return conversationMessagesResponse.getSlaveProfile().getSlug();
                }
            }

            return null;
        }
    }

    /**
     * Adds a locally created dispatch message to a conversation found by slug only. Returns true
     * whenever the conversation exists and the type is known, whether or not addMessageToList
     * changed the list; an unknown slug gives false and creates nothing.
     */
    public boolean addPendingDispatchMessageToCacheIfConversationExistsAndReturnConversationId(String slug, MessageStructure dispatchMessage) {
        synchronized (cachedConversationSlugs) {

            ConversationMessagesResponse conversationMessagesResponse = getConversationMessagesResponseBySlug(slug);

            if (conversationMessagesResponse != null && ChatMessageTypeIdentifier.fromInt(dispatchMessage.getType()) != null) {
                conversationMessagesResponse.addMessageToList(dispatchMessage, true, null);

                this.put(conversationMessagesResponse);

                return true;
            }
        }

        return false;
    }

    /**
     * Merges a freshly loaded response into the cache and returns true when something was stored
     * or changed. The argument must be non-null; one without a non-empty slave profile slug is
     * ignored and yields false. For a known slug the cached object is updated in place, so
     * references held elsewhere see the new values, and it is re-put only if a field or the
     * message list changed. An unknown slug stores the argument object itself after dropping
     * messages of unknown type.
     */
    public boolean cacheConversationMessagesResponseAndReportSuccess(ConversationMessagesResponse conversationMessagesResponse) {
        boolean isInCache = false;

        synchronized (cachedConversationSlugs) {

            if (conversationMessagesResponse.getSlaveProfile() != null && conversationMessagesResponse.getSlaveProfile().getSlug() != null && !conversationMessagesResponse.getSlaveProfile().getSlug().isEmpty()) {
                String slug = conversationMessagesResponse.getSlaveProfile().getSlug();

                ConversationMessagesResponse oldConversationMessagesInCache = _cachedConversationMessagesResponses.get(slug);

                if (oldConversationMessagesInCache != null) {
                    // Conversation already in cache and gets updated with new ConversationMessagesResponse.

                    // A cached pending dispatch conversation takes over the id of the dispatched conversation.
                    if (!conversationMessagesResponse.getIsPendingDispatchConversation() && oldConversationMessagesInCache.getIsPendingDispatchConversation()) {
                        // Clearing the flag and copying the id do not set isInCache by themselves;
                        // if nothing else changes, the method returns false, skips the re-put, and
                        // the id index does not yet carry the new id.
                        oldConversationMessagesInCache.setIsPendingDispatchConversation(false);

                        oldConversationMessagesInCache.setId(conversationMessagesResponse.getId());
                    }

                    if (oldConversationMessagesInCache.getMessageLength() != conversationMessagesResponse.getMessageLength()) {
                        Logger.log(TAG, "chatMessagesCachingDebug:     ConversationMessagesCacheWrapper - cacheConversationMessagesResponseAndReportSuccess() - messageLength changed from " + oldConversationMessagesInCache.getMessageLength() + " to " + conversationMessagesResponse.getMessageLength());

                        oldConversationMessagesInCache.setMessage_length(conversationMessagesResponse.getMessageLength());

                        isInCache = true;
                    }
                    if (oldConversationMessagesInCache.getMessagePrice() != conversationMessagesResponse.getMessagePrice()) {
                        Logger.log(TAG, "chatMessagesCachingDebug:     ConversationMessagesCacheWrapper - cacheConversationMessagesResponseAndReportSuccess() - messagePrice changed from " + oldConversationMessagesInCache.getMessagePrice() + " to " + conversationMessagesResponse.getMessagePrice());

                        oldConversationMessagesInCache.setMessage_price(conversationMessagesResponse.getMessagePrice());

                        isInCache = true;
                    }
                    // Only an earlier date is taken: cached 500 and incoming 300 becomes 300,
                    // while incoming 800 leaves 500.
                    if (conversationMessagesResponse.getLastdate() < oldConversationMessagesInCache.getLastdate()) {
                        Logger.log(TAG, "chatMessagesCachingDebug:     ConversationMessagesCacheWrapper - cacheConversationMessagesResponseAndReportSuccess() - lastDate changed from " + oldConversationMessagesInCache.getLastdate() + " to " + conversationMessagesResponse.getLastdate());

                        oldConversationMessagesInCache.setLastdate(conversationMessagesResponse.getLastdate());

                        isInCache = true;
                    }
                    // The cached entry was found under this slug, so a difference means the cached
                    // object's own profile slug does not match its key; the incoming profile then
                    // replaces it.
                    if (!conversationMessagesResponse.getSlaveProfile().getSlug().equals(oldConversationMessagesInCache.getSlaveProfile().getSlug())) {
                        Logger.log(TAG, "chatMessagesCachingDebug:     ConversationMessagesCacheWrapper - cacheConversationMessagesResponseAndReportSuccess() - slaveProfile changed from " + oldConversationMessagesInCache.getSlaveProfile().getSlug() + " to " + conversationMessagesResponse.getSlaveProfile().getSlug());

                        oldConversationMessagesInCache.setSlaveProfile(conversationMessagesResponse.getSlaveProfile());

                        isInCache = true;
                    }

                    // Null or empty lists skip the merge; addMessagesToListAndReportChanges
                    // decides what counts as a change.
                    if (conversationMessagesResponse.getMessagesList() != null && !conversationMessagesResponse.getMessagesList().isEmpty()) {
                        if (oldConversationMessagesInCache.addMessagesToListAndReportChanges(conversationMessagesResponse.getMessagesList())) {
                            isInCache = true;
                        }
                    }

                    if (isInCache) {
                        this.put(oldConversationMessagesInCache);
                    }

                } else {
                    // Conversation is new and has not been cached before
                    if (conversationMessagesResponse.getMessagesList() != null) {
                        // The filter runs on the caller's own list, and that same object becomes
                        // the cached entry, so the caller also sees the filtered list.
                        conversationMessagesResponse.getMessagesList().removeIf(el -> (ChatMessageTypeIdentifier.fromInt(el.getType()) == null));
                    }

                    this.put(conversationMessagesResponse);
                    isInCache = true;
                }

            }
        }
        return isInCache;
    }

    /**
     * Same merge as cacheConversationMessagesResponseAndReportSuccess with two differences: the
     * pending dispatch takeover counts as a change and copies the id only when it is non-zero, and
     * fillMissingOnly switches the field update from overwrite to fill-in. Without
     * fillMissingOnly, length, price and an earlier last date are overwritten as in the older
     * method, but the slave profile is never replaced.
     */
    public boolean cacheConversationMessagesResponseAndReportSuccessNew(ConversationMessagesResponse conversationMessagesResponse, boolean fillMissingOnly) {
        boolean isInCache = false;

        synchronized (cachedConversationSlugs) {

            if (conversationMessagesResponse.getSlaveProfile() != null &&
                conversationMessagesResponse.getSlaveProfile().getSlug() != null && !conversationMessagesResponse.getSlaveProfile().getSlug().isEmpty()) {
                String slug = conversationMessagesResponse.getSlaveProfile().getSlug();

                ConversationMessagesResponse oldConversationMessagesInCache = _cachedConversationMessagesResponses.get(slug);

                if (oldConversationMessagesInCache != null) {
                    // Conversation already in cache and gets updated with new ConversationMessagesResponse.

                    // A cached pending dispatch conversation takes over the id of the dispatched conversation.
                    if (!conversationMessagesResponse.getIsPendingDispatchConversation() && oldConversationMessagesInCache.getIsPendingDispatchConversation()) {
                        oldConversationMessagesInCache.setIsPendingDispatchConversation(false);

                        if (conversationMessagesResponse.getId() != 0) {
                            oldConversationMessagesInCache.setId(conversationMessagesResponse.getId());
                        }

                        isInCache = true;
                    }

                    // Fill-in mode copies a value only where the cached one is unset: cached price
                    // 0 and incoming 5 sets 5, while cached 3 keeps 3 even if incoming is 5.
                    if (fillMissingOnly) {
                        // Only take over values missing in the cached response, and an earlier last date

                        if (oldConversationMessagesInCache.getMessageLength() <= 0
                            && conversationMessagesResponse.getMessageLength() > 0) {
                            oldConversationMessagesInCache.setMessage_length(
                                conversationMessagesResponse.getMessageLength());
                            isInCache = true;
                        }

                        if (oldConversationMessagesInCache.getMessagePrice() <= 0
                            && conversationMessagesResponse.getMessagePrice() > 0) {
                            oldConversationMessagesInCache.setMessage_price(
                                conversationMessagesResponse.getMessagePrice());
                            isInCache = true;
                        }

                        // The last date moves only to a positive value, and then only when the
                        // cached one is 0 or below or later: cached 0 and incoming 300 gives 300,
                        // cached 500 and incoming 300 gives 300, incoming 0 changes nothing.
                        if (conversationMessagesResponse.getLastdate() > 0
                            && (oldConversationMessagesInCache.getLastdate() <= 0
                                || conversationMessagesResponse.getLastdate()
                                < oldConversationMessagesInCache.getLastdate())) {
                            oldConversationMessagesInCache.setLastdate(
                                conversationMessagesResponse.getLastdate());
                            isInCache = true;
                        }

                        if (oldConversationMessagesInCache.getSlaveProfile() == null
                            && conversationMessagesResponse.getSlaveProfile() != null) {
                            oldConversationMessagesInCache.setSlaveProfile(
                                conversationMessagesResponse.getSlaveProfile());
                            isInCache = true;
                        }

                        if (oldConversationMessagesInCache.getMasterProfile() == null
                            && conversationMessagesResponse.getMasterProfile() != null) {
                            oldConversationMessagesInCache.setMasterProfile(
                                conversationMessagesResponse.getMasterProfile());
                            isInCache = true;
                        }

                        // A positive id fills an unset one; the put below then also adds its
                        // id-to-slug entry.
                        if (oldConversationMessagesInCache.getId() <= 0
                            && conversationMessagesResponse.getId() > 0) {
                            oldConversationMessagesInCache.setId(
                                conversationMessagesResponse.getId());
                            isInCache = true;
                        }

                    } else {

                        if (oldConversationMessagesInCache.getMessageLength() != conversationMessagesResponse.getMessageLength()) {
                            Logger.log(TAG, "chatMessagesCachingDebug:     ConversationMessagesCacheWrapper - cacheConversationMessagesResponseAndReportSuccess() - messageLength changed from " + oldConversationMessagesInCache.getMessageLength() + " to " + conversationMessagesResponse.getMessageLength());

                            oldConversationMessagesInCache.setMessage_length(conversationMessagesResponse.getMessageLength());

                            isInCache = true;
                        }
                        if (oldConversationMessagesInCache.getMessagePrice() != conversationMessagesResponse.getMessagePrice()) {
                            Logger.log(TAG, "chatMessagesCachingDebug:     ConversationMessagesCacheWrapper - cacheConversationMessagesResponseAndReportSuccess() - messagePrice changed from " + oldConversationMessagesInCache.getMessagePrice() + " to " + conversationMessagesResponse.getMessagePrice());

                            oldConversationMessagesInCache.setMessage_price(conversationMessagesResponse.getMessagePrice());

                            isInCache = true;
                        }
                        if (conversationMessagesResponse.getLastdate() < oldConversationMessagesInCache.getLastdate()) {
                            Logger.log(TAG, "chatMessagesCachingDebug:     ConversationMessagesCacheWrapper - cacheConversationMessagesResponseAndReportSuccess() - lastDate changed from " + oldConversationMessagesInCache.getLastdate() + " to " + conversationMessagesResponse.getLastdate());

                            oldConversationMessagesInCache.setLastdate(conversationMessagesResponse.getLastdate());

                            isInCache = true;
                        }

                    }

                    if (conversationMessagesResponse.getMessagesList() != null && !conversationMessagesResponse.getMessagesList().isEmpty()) {
                        if (oldConversationMessagesInCache.addMessagesToListAndReportChanges(conversationMessagesResponse.getMessagesList())) {
                            isInCache = true;
                        }
                    }

                    // One put after all changes keeps the id index in line with any id adopted
                    // above.
                    if (isInCache) {
                        this.put(oldConversationMessagesInCache);
                    }

                } else {
                    // Conversation is new and has not been cached before

                    if (conversationMessagesResponse.getMessagesList() != null) {
                        conversationMessagesResponse.getMessagesList().removeIf(el -> (ChatMessageTypeIdentifier.fromInt(el.getType()) == null));
                    }

                    this.put(conversationMessagesResponse);
                    isInCache = true;
                }

            }
        }
        return isInCache;
    }

    /**
     * Both indexes are cleared under the lock, so locked readers never see one emptied and the
     * other not.
     */
    public void clear() {
        synchronized (cachedConversationSlugs) {
            cachedConversationSlugs.clear();
            _cachedConversationMessagesResponses.clear();
        }
    }

    /**
     * Hands out the live static map, not a copy; changes made through it bypass the lock, put's
     * admission rules and the id index.
     */
    public ConcurrentHashMap<String, ConversationMessagesResponse> getCachedConversationMessagesResponses() {
        return _cachedConversationMessagesResponses;
    }

    public ConversationMessagesResponse getConversationMessagesResponseByConversationId(int conversationId) {
        // Returns the ConversationMessagesResponse by conversation id.
        // If nothing was found, returns null.

        synchronized (cachedConversationSlugs) {
            // Ids of 0 or below are never indexed, so they return null at once.
            if (conversationId > 0) {
                String slug = cachedConversationSlugs.get(conversationId);

                // The containsKey check covers an id whose slug was removed by
                // removeFromCachedConversationMessagesResponses, since that removal leaves the id
                // entry in place.
                if (slug != null && !slug.isEmpty() && _cachedConversationMessagesResponses.containsKey(slug)) {
                    return _cachedConversationMessagesResponses.get(slug);
                }
            }
        }

        return null;
    }

    public ConversationMessagesResponse getConversationMessagesResponseBySlug(String slug) {
        // Returns the ConversationMessagesResponse by componentProfileSlug.
        // If nothing was found, returns null.

        if (slug != null && !slug.isEmpty() && _cachedConversationMessagesResponses.containsKey(slug)) {
            // Runs without the lock, relying on the concurrent map; a removal between containsKey
            // and get makes get return null, the same as a miss.
            return _cachedConversationMessagesResponses.get(slug);
        }

        return null;
    }

    public boolean removeFromCachedConversationMessagesResponses(String slug) {
        // Removes a pair of slug and ConversationMessagesResponse from cachedConversationMessagesResponses. To execute removing, slug must be non-empty or non-null.
        // Can be used to remove all cached messages of a particular chat.

        if (slug != null && !slug.isEmpty() && _cachedConversationMessagesResponses.containsKey(slug)) {
            // Only the slug entry goes; the id index keeps its mapping, which id lookups then
            // treat as a miss through their containsKey check.
            _cachedConversationMessagesResponses.remove(slug);

            return true;
        }

        return false;
    }

    /**
     * Removes one pending dispatch message by its id from a conversation found by slug, and
     * re-puts the conversation only when removePendingDispatchMessage reports success; returns
     * that result, or false for an unknown slug.
     */
    public boolean removePendingDispatchMessageFromCacheIfConversationExistsAndReturnConversationId(String slug, String pendingMessageId) {
        synchronized (cachedConversationSlugs) {

            ConversationMessagesResponse conversationMessagesResponse = getConversationMessagesResponseBySlug(slug);

            if (conversationMessagesResponse != null) {
                if (conversationMessagesResponse.removePendingDispatchMessage(pendingMessageId)) {
                    this.put(conversationMessagesResponse);

                    return true;
                }
            }

        }

        return false;
    }

}

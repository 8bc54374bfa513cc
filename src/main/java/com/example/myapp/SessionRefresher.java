/*
 * Lazily created singleton: loadStickers starts one asynchronous GetStickerAsyncRequest, and its
 * callback swaps in a newly built list of StickerGroup objects, so readers never see a half-filled
 * list. A loading flag makes calls during a request return at once, and refresh is just another
 * load.
 */
package com.example.myapp;

import com.example.myapp.DataServices.DataAdapter.Requests.GetStickerAsyncRequest;
import com.example.myapp.DataServices.DataAdapter.Responses.ConversationGetStickerResponse;
import com.example.myapp.DataServices.DataAdapter.Responses.StickerGroupGetGsonResponse;
import com.example.myapp.networking.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the sticker groups of the session and loads them anew from the server on request
 * (GetStickerAsyncRequest). A group counts as bought when the own profile owns it.
 */
public class SessionRefresher {

    private static SessionRefresher instance;

    private List<StickerGroup> stickerGroups = new ArrayList<>();
    private boolean loadingStickers;

    public static synchronized SessionRefresher getInstance() {
        if (instance == null) {
            instance = new SessionRefresher();
        }
        return instance;
    }

    /** Loads the sticker groups from the server; one load runs at a time. */
    public synchronized void loadStickers() {
        // A call while a request is running is dropped, not queued, so it only gets that request's
        // result.
        if (loadingStickers) return;
        loadingStickers = true;
        new GetStickerAsyncRequest(new RequestCallback<ConversationGetStickerResponse>() {
            @Override
            protected void onServiceResult(ConversationGetStickerResponse result) {
                // A null result yields an empty list and null groups are skipped; either way the
                // new list replaces the groups held before.
                List<StickerGroup> groups = new ArrayList<>();
                if (result != null) {
                    for (StickerGroupGetGsonResponse group : result) {
                        if (group != null) {
                            // Only name, credits and ownership come from the server; the third and
                            // fourth arguments are always null and 0.
                            groups.add(new StickerGroup(group.getName(), group.getCredits(), null, 0, group.isIs_owned()));
                        }
                    }
                }
                stickerGroups = groups;
                // Clearing the flag lets the next loadStickers start.
                loadingStickers = false;
            }

            @Override
            protected void onError(Exception ex) {
                // On error the old list stays and only the flag is cleared, so a later call can
                // retry.
                loadingStickers = false;
            }
        }, false).executeAsync();
    }

    /** Loads the sticker groups again, e.g. after a group was bought. */
    public void refresh() {
        loadStickers();
    }
}

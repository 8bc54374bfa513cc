/*
 * Reacts to profile broadcasts whose extra is a user id. When that id is the fragment's target
 * user, it asks the chat data manager to fetch the profile if the session has none. If the session
 * already holds one, it stores it in the fragment and refreshes the profile views, the profile
 * pane after a delay, and the toolbar avatar.
 */
package com.example.myapp.UserInterface.ChatsAndMatches.Conversations.Messages;

import Log2.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.example.myapp.DataServices.DataModel.UserProfile;
import com.example.myapp.DataServices.SessionManager;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.MyApplication;

import java.io.Serializable;

/**
 * The "_userProfileDetailsReceiver"
 */
class UserProfileReceiver extends BroadcastReceiver {

    UserProfileReceiver(ChatviewRedesignedFragment fragment){
        this.fragment = fragment;
    }

    final ChatviewRedesignedFragment fragment;

    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.debug("ChatviewRedesignedFragment", "userProfileDebug:      - _userProfileDetailsReceiver");

        // Skips all work while the fragment is detached or being removed.
        if (fragment.isDetached()
                || fragment.isRemoving()) {
            return;
        }

        if (!intent.hasExtra("FLIRTDS_NOTIF_Param_Data"))
            return;

        Serializable userIdExtra = intent.getSerializableExtra("FLIRTDS_NOTIF_Param_Data");

        // Extras of any type other than String are ignored.
        if (userIdExtra instanceof String) {

            String receivedString = (String)userIdExtra;

            // Only the user of the open conversation counts, and a null or empty targetUserId
            // never matches.
            if (fragment.targetUserId != null && !fragment.targetUserId.isEmpty() && fragment.targetUserId.equals(receivedString)) {

                UserProfile targetUserProfile = SessionManager.getInstance().getUserProfile(fragment.targetUserId);

                if(targetUserProfile == null) {

                    // Profile not available locally; request it.
                    ChatDataManager.getInstance().requestUserProfile(fragment.targetUserId, false);

                } else {

                    // Refresh the user profile details.
                    fragment.targetUserProfile = targetUserProfile;
                    // applyUserProfile runs before updateUserDetails(true), and both run
                    // immediately rather than through the delayed post below.
                    fragment.applyUserProfile();
                    fragment.updateUserDetails(true);
                    // The pane refresh waits 500 ms when the application reports low memory and
                    // 300 ms otherwise.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> fragment.refreshUserProfilePane(), MyApplication.getInstance().hasLowMemory() ? 500 : 300);

                    // Set the toolbar avatar url again here.
                    if (fragment.targetUserProfile != null && fragment.targetUserProfile.getAvatarImage() != null && fragment.toolbar != null)
                        fragment.toolbar.setAvatarUrl(fragment.targetUserProfile.getAvatarImage().getUrl());
                }
            }
        }
    }
}

/*
 * Receives the result of loading a cached, preloaded image file for a marketing notification and
 * posts it through buildAndShowMarketingNotification, with the bitmap on success and null on
 * failure. Both calls pass false for the Lokalise check and for loadIcon, so a failed file load
 * does not fall back to a network load.
 */
package com.example.myapp.Notifications;

import Log2.BitmapLoadCallback;
import Log2.Logger;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.example.myapp.DataServices.DataModel.Chat.MarketingMessageContent;
import com.squareup.picasso.Picasso;

class UserIconPreloadCallback implements BitmapLoadCallback {

    /**
     * Held for the deferred posting call once the file load completes.
     */
    final MarketingMessageContent content;
    final String                  notificationLink;

    UserIconPreloadCallback(MarketingMessageContent content, String notificationLink) {
        this.content = content;
        this.notificationLink = notificationLink;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - loading pre-loaded round user-icon finished successfully");
        PushNotificationHelper.buildAndShowMarketingNotification(content, false, bitmap, notificationLink, false);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        Logger.log("PushNotificationHelper", "marketingPushNotifDebug:    buildAndShowNewMarketingMessagePushNotification() - loading pre-loaded round user-icon failed");
        PushNotificationHelper.buildAndShowMarketingNotification(content, false, null, notificationLink, false);
    }
}

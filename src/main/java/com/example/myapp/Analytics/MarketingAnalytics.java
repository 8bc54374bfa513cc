/*
 * Static logging hooks for marketing messages; each call writes one info line under the tag
 * "MarketingAnalytics" and keeps no state.
 */
package com.example.myapp.Analytics;

import android.util.Log;

import com.example.myapp.DataServices.DataModel.Chat.MarketingMessageVisual;

/**
 * Marketing-message events and the native ads shown in marketing messages. No ad service is
 * joined here: a native-ad request answers that no ad is available.
 */
public class MarketingAnalytics
{
  private static final String TAG = "MarketingAnalytics";

  private MarketingAnalytics()
  {
  }

  public static void onMarketingMessagesReceived()
  {
    Log.i(TAG, "marketing messages received");
  }

  public static void requestNativeAd(MarketingMessageVisual visual, boolean refresh)
  {
    // Both arguments are ignored, and every request only logs.
    Log.i(TAG, "no native ad available");
  }
}

/*
 * Fetches the server status JSON with OkHttp and maps its option code to app state flags and, for
 * some codes, to a notification or a maintenance splash screen. executeRequest decides from the
 * option and the previous down state whether a general error, a down state or a splash reset
 * applies. It resolves the texts through LokaliseUpdater, updating it first when a key is missing,
 * and passes them to setEmergencyTexts. Its finally block always writes the outcome into
 * ChatDataManager and, when the server is not down, posts main-thread work that resets the splash
 * and later restores the online state.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

import Log2.Logger;
import Log2.LokaliseUpdater;

import android.os.Handler;
import android.os.Looper;

import com.example.myapp.DataServices.DataAdapter.Responses.ServerStatusResponse;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.SessionManager;
import com.example.myapp.DataServices.ChatDataManager;
import com.example.myapp.PageNavigator;
import com.example.myapp.MainActivity;
import com.example.myapp.constants.Identifiers;
import net.talrelia.networking.AsyncRequest;
import com.example.myapp.networking.RequestCallback;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import notifications.InAppMessageQueue;

import okhttp3.CacheControl;
import okhttp3.Request;
import okhttp3.Response;

import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/***
 * Requests the server status and, depending on the returned option,
 * shows an in-app notification or a maintenance splash screen.
 */

public class ServerStatusGetAsyncRequest extends AsyncRequest<ServerStatusResponse> {
  private static final String TAG = "ServerStatusGetAsyncRequest";
  private static int LAST_TEST_OPTION = -1;
  /**
   * Texts of option 1 notifications already shown, stored as the title followed directly by the
   * description with no separator ("Error" plus "Retry" gives "ErrorRetry"). The same pair is not
   * shown twice while the process lives; the list is created lazily on first use.
   */
  private static ArrayList<String> displayedIANmessages = null;
  /**
   * Starts true, so an option 3 that arrives before any option 0 or 1 counts as server down.
   * Options 0 and 1 clear it, option 2 sets it, and option 3 leaves it unchanged.
   */
  private static boolean OPTION_3_CONSIDERED_AS_SERVER_DOWN = true;

  public ServerStatusGetAsyncRequest(RequestCallback<ServerStatusResponse> callback) {
    super(callback);
  }

  /**
   * Builds a fresh one-element list holding a Jackson converter that accepts every media type, so
   * a JSON body is parsed even when the server declares another content type.
   */
  public static List<HttpMessageConverter<?>> getAnyConverterForRestTemplate() {
    List<HttpMessageConverter<?>> converterList = new ArrayList<>();
    MappingJackson2HttpMessageConverter converter = new MappingJackson2HttpMessageConverter();
    converter.setSupportedMediaTypes(Collections.singletonList(MediaType.ALL));
    converterList.add(converter);
    return converterList;
  }

  /**
   * The defaults replace title and description only when both are null or empty: title "" and
   * description null with defaults "A" and "B" shows "A" and "B", while a title on its own keeps a
   * null description. Options 0 and 1 need a non-empty description to show anything, and options
   * outside 0 to 3 show nothing.
   */
  private static void setEmergencyTexts(int option, String title, String description, String defaultTitle, String defaultDescription) {
    if((title == null || title.isEmpty()) && (description == null || description.isEmpty())) {
      title = defaultTitle;
      description = defaultDescription;
    }

    if(option == 0) {
      // Custom text shown in an in-app notification
      if(description != null && !description.isEmpty()) {
        // The down state is checked when the user presses OK, not when the message is enqueued, so
        // a server that went down again in between keeps the user where they are.
        Runnable onOkPressed = () -> {
          Logger.log(TAG, "requestServerState serverHealthyAgain IAN OK button pressed");

          if(!ChatDataManager.getInstance().isServerConsideredDown()) {
            // return to the normal app page without splash screen
            ChatDataManager.getInstance().restoreOnlineState();
            if (SessionManager.getInstance().getSession() != null || MainActivity.isUserLoggedIn) {
              PageNavigator.getInstance().goToMainPage(true, true);
            }

            DataServiceClient.getInstance().refreshOnlineStatus();
          }
        };
        HashMap<String, Object> data = InAppMessageQueue.getInstance().getMessageFactory().createEmergencyMessage(title, description, onOkPressed);
        InAppMessageQueue.getInstance().enqueue(Identifiers.NotificationIdentifier.Unspecified, data);
      }
    } else if (option == 1) {
      // Generic error notification
      Logger.log(TAG, "requestServerState showGeneralErrorNotification");

      // When the activity is missing or in the background, the text is not recorded either, so it
      // can still appear on a later status response.
      if(MainActivity.getInstance() != null && MainActivity.getInstance().isInForeground() && description != null && !description.isEmpty()) {
        StringBuilder sb = new StringBuilder();
        if (title != null && !title.isEmpty())
          sb.append(title);
        sb.append(description);
        String fullText = sb.toString();

        if (displayedIANmessages == null)
          displayedIANmessages = new ArrayList<>();

        // dont show repeated IAN
        if (!displayedIANmessages.contains(fullText) && !fullText.isEmpty()) {
          displayedIANmessages.add(fullText);
          InAppMessageQueue.getInstance().showNotification(title, description, 0);
        }
      }
    } else if (option == 2 || option == 3) {
      if(MainActivity.getInstance() != null) {
        // Splash screen (Maintenance) with the texts given by the server

        final String finalTitle = title;
        final String finalDescription = description;
        new Handler(Looper.getMainLooper()).post(() -> {
          // Foreground is checked again on the main thread because the activity can move to the
          // background between posting and running.
          if(MainActivity.getInstance() != null && MainActivity.getInstance().isInForeground()) {
            Logger.log(TAG, "requestServerState set splash. title: " + finalTitle + " description: " + finalDescription);
            PageNavigator.getInstance().setSplashDescription(finalDescription, true);
            PageNavigator.getInstance().showSplashScreen(finalTitle, true, true);
          }
        });
      }
    }
  }

  @Override
  protected ServerStatusResponse executeRequest() throws Exception {
    // These locals are read in the finally block. If the fetch or parsing throws, they stay at no
    // error, not down, no splash change and option -1.
    ServerStatusResponse response = null;
    boolean serverConsideredDown = false;
    boolean generalErrorReceived = false;
    boolean needsToChangeSplash = false;
    int option = -1;
    try {
      String serverStateURL = DataServiceClient.getInstance().getServerStatusUrl();
      // FORCE_NETWORK bypasses the HTTP cache, so each check sees the current server state;
      // unknown JSON fields are ignored below.
      Request r = new Request.Builder().url(serverStateURL).get().cacheControl(CacheControl.FORCE_NETWORK).build();
      Response okHttpResponse = DataServiceClient.getInstance().getNetworkProvider().getOkHttpClient().newCall(r).execute();
      ObjectMapper objectMapper = new ObjectMapper();
      objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      response = objectMapper.readValue(okHttpResponse.body().byteStream(), ServerStatusResponse.class);

      option = response.getOption();
      Logger.log(TAG, "requestServerState status: " + okHttpResponse.code()
        + " option: " + response.getOption()
        + " serverConsideredDown? " + ChatDataManager.getInstance().isServerConsideredDown()
        + " OPTION_3_CONSIDERED_AS_SERVER_DOWN? " + OPTION_3_CONSIDERED_AS_SERVER_DOWN
        + " serverStatusUrl: " + serverStateURL
        + " title: " + response.getTitle()
        + " titleKey: " + response.getTitleKey()
        + " description: " + response.getDescription()
        + " descriptionKey: " + response.getDescriptionKey());

      // isServerConsideredDown still holds the previous result here, because the new one is stored
      // only in the finally block. Option 0 with an active check and an active down state falls
      // through to the next branch, and a negative option in that state matches no branch.
      if(response.getOption() <= 0 && (!ChatDataManager.getInstance().isServerStatusCheckActive() || !ChatDataManager.getInstance().isServerConsideredDown())) {
        // nothing to recover from, only the option 3 flag is reset
        if (response.getOption() == 0)
          OPTION_3_CONSIDERED_AS_SERVER_DOWN = false;
      } else if (response.getOption() == 0) {
        // normal app behavior again, the splash screen must be reset
        OPTION_3_CONSIDERED_AS_SERVER_DOWN = false;
        needsToChangeSplash = true;
      } else if (response.getOption() == 1) {
        OPTION_3_CONSIDERED_AS_SERVER_DOWN = false;
        generalErrorReceived = true;
      } else if (response.getOption() == 2) {
        // Option 2 always means down and also makes later option 3 responses count as down. For
        // example, responses 2 then 3 give down twice, while 1 then 3 gives not down for the 3.
        OPTION_3_CONSIDERED_AS_SERVER_DOWN = true;
        generalErrorReceived = false;
        serverConsideredDown = true;
      } else if (response.getOption() == 3) {
        generalErrorReceived = false;
        if(OPTION_3_CONSIDERED_AS_SERVER_DOWN) {
          serverConsideredDown = true;
        }
      }

      // Texts are resolved only when something must be shown or reset; option 3 with the flag
      // cleared shows nothing.
      if (generalErrorReceived || serverConsideredDown || needsToChangeSplash) {
        final ServerStatusResponse statusResponse = response;
        final String title = response.getTitle();
        final String description = response.getDescription();

        // A null from the cache means the key is not available locally, which decides below
        // whether an update is needed.
        String titleLokalise = LokaliseUpdater.getCachedString(response.getTitleKey(), false);
        String descriptionLokalise = LokaliseUpdater.getCachedFormattedString(response.getDescriptionKey(), false, LokaliseUpdater.parseFormatParams(response.getFormattedParam()));

        boolean lokaliseNeedsUpdate = false;
        // In the down state the cached texts are used at once without waiting for an update, and
        // setEmergencyTexts falls back to the server texts when both are empty.
        if (!serverConsideredDown) {
          if ((response.getTitleKey() != null && !response.getTitleKey().isEmpty() && titleLokalise == null)
            || (response.getDescriptionKey() != null && !response.getDescriptionKey().isEmpty() && descriptionLokalise == null))
            lokaliseNeedsUpdate = true;
        }

        Logger.log(TAG, "requestServerState loaded title: " + titleLokalise + " loaded descriptionFromLokalise: " + descriptionLokalise + " updateLokalise? " + lokaliseNeedsUpdate);

        if (lokaliseNeedsUpdate) {
          // a text key is missing locally: update the lokalise texts first
          LokaliseUpdater.update(new LokaliseUpdater.UpdateListener() {
            @Override
            public void onUpdated() {
              // loading text from lokalise
              Logger.log(TAG, "onUpdated");
              // The keys are read again after the update. If both are still null or empty, the
              // server title and description passed as defaults are shown.
              String loadedTitle = LokaliseUpdater.getString(statusResponse.getTitleKey());
              String loadedDescription = LokaliseUpdater.getFormattedString(statusResponse.getDescriptionKey(), LokaliseUpdater.parseFormatParams(statusResponse.getFormattedParam()));
              setEmergencyTexts(statusResponse.getOption(), loadedTitle, loadedDescription, title, description);
            }

            @Override
            public void onUpdateFailed() {
              // fail updating texts from lokalise - using server texts
              Logger.log(TAG, "onUpdateFailed");
              setEmergencyTexts(statusResponse.getOption(), title, description, title, description);
            }

            @Override
            public void onUpdateNotNeeded() {
              // no update needed - using server texts
              setEmergencyTexts(statusResponse.getOption(), title, description, title, description);
            }
          });
        } else {
          // get text from lokalise
          setEmergencyTexts(response.getOption(), titleLokalise, descriptionLokalise, title, description);
        }
      }


      Logger.log(TAG, "Finished executeRequest with result => " + response.getTitle() + " " + response.getDescription());
    } finally {
      // This block runs even when the request throws, so ChatDataManager always receives an
      // outcome. On an exception it is recorded as neither error nor down, and the exception
      // propagates after the block.
      ChatDataManager.getInstance().onServerStatusReceived();
      ChatDataManager.getInstance().setGeneralErrorReceived(generalErrorReceived);
      ChatDataManager.getInstance().setServerConsideredDown(serverConsideredDown);

      if(serverConsideredDown) {
        ChatDataManager.getInstance().handleServerDown();
      } else {
        // when it stop being a maintenance, must redirect to the correct place
        if(MainActivity.getInstance() != null) {
          // Option 1 also clears any splash, because a general error is shown as a notification
          // rather than as a maintenance screen.
          if (needsToChangeSplash || option == 1) {
            new Handler(Looper.getMainLooper()).post(() -> {
              PageNavigator.getInstance().setSplashContent(null);
              PageNavigator.getInstance().setSplashState(0, null, true);
              PageNavigator.getInstance().setSplashVisible(false);
            }); // reset page
          }

          // After a splash reset, waiting 5000 ms gives the posted reset time to finish. Otherwise
          // the delay is 0, which still queues the check on the main thread behind the reset.
          long DELAY_FOR_ONLINE_CHECK = 0;
          if (needsToChangeSplash) // wait the splash screen reset properly
            DELAY_FOR_ONLINE_CHECK = 5000;

          long finalDELAY_FOR_ONLINE_CHECK = DELAY_FOR_ONLINE_CHECK;
          int finalOption = option;
          Runnable r = new Runnable() {
            @Override
            public void run() {
              // The conditions are read again when the Runnable runs. It does nothing if a newer
              // response has marked the server down meanwhile, or while page 25 is current and
              // open.
              if (MainActivity.getInstance() != null && !ChatDataManager.getInstance().isServerConsideredDown() && (MainActivity.getInstance().getPageManager().getCurrentPageId() != 25 || !MainActivity.getInstance().getPageManager().isPageOpen())) {
                // if the server is not down
                if (MainActivity.getInstance().isAppVisible())
                  ChatDataManager.getInstance().restoreOnlineState();

                if (SessionManager.getInstance().getSession() != null || MainActivity.isUserLoggedIn) {
                  if (MainActivity.getInstance().hasWindowFocus())
                    PageNavigator.getInstance().goToMainPage(true, true);
                }

                DataServiceClient.getInstance().refreshOnlineStatus();
              }
            }
          };

          new Handler(Looper.getMainLooper()).postDelayed(r, DELAY_FOR_ONLINE_CHECK);
        }
      }
    }
    return response;
  }
}

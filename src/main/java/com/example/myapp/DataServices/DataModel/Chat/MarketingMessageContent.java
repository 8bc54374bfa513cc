/*
 * Holds one marketing chat message as decoded from JSON by Jackson, passed between Android
 * components as a Parcelable, and also Serializable. Each date setter stores the raw string and
 * parses it into a Date, with date-only or date-time parsing chosen by useDeviceTimezone, so that
 * flag has to be applied before the date setters run, as the copy constructor does. The checks
 * isActive, isExpired and campaignIsCurrentlyActive compare those Dates with DataServiceClient's
 * server time, and they treat a message whose deep link SessionManager reports as used as
 * inactive. Display strings are resolved from translation keys through LokaliseUpdater, with
 * fallback keys.
 */
package com.example.myapp.DataServices.DataModel.Chat;

import Log2.DateTextFormatter;
import Log2.Logger;
import Log2.LokaliseUpdater;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.Analytics.EventDefinition;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.SessionManager;
import com.example.myapp.MyApplication;
import com.example.myapp.StringResources;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Unknown JSON properties are skipped on read, and null fields are left out on write.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MarketingMessageContent implements Serializable, Parcelable
{
    private static final String TAG = "MarketingMessageContent";
    private static final long serialVersionUID = 54115417153000L;

    /**
     * Android rebuilds instances through the protected Parcel constructor, which must read fields
     * in exactly the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<MarketingMessageContent> CREATOR = new Parcelable.Creator<MarketingMessageContent>()
    {
        @Override
        public MarketingMessageContent createFromParcel(Parcel in)
        {
            return new MarketingMessageContent(in);
        }

        @Override
        public MarketingMessageContent[] newArray(int size) {
            return new MarketingMessageContent[size];
        }
    };

    /**
     * Besides identifying the message, this id is stamped onto visuals whose own id is 0 (see
     * setVisuals), so it must be set before the visuals.
     */
    private int messageId;

    /**
     * The three lokaliseKey fields hold translation keys, not display text; getTitle, getText and
     * getButtonText turn them into strings.
     */
    private String lokaliseKeyTitle;

    private String lokaliseKeyText;

    private String mediaUrl;

    private String mediaType;

    private String lokaliseKeyButtonText;

    private String buttonDeepLink;

    /**
     * Selects which notification Date is used, and whether the active-from, active-to and expire
     * strings are parsed as dates or as date-times.
     */
    private boolean useDeviceTimezone = false;

    /**
     * Long.MAX_VALUE means the notification time is never reached until notification_time is set.
     * The server-timezone Date comes from parseDateTime and the local one from parseDate.
     */
    private Date campaignNotificationDateWithLocalTimezone = new Date(Long.MAX_VALUE);
    private Date campaignNotificationDateWithServerTimezone = new Date(Long.MAX_VALUE);

    /**
     * Both default to epoch 0, so a message with no active-to value fails
     * campaignIsCurrentlyActive, because 0 is never later than now.
     */
    private Date campaignActiveFromDate = new Date(0);
    private Date campaignActiveToDate = new Date(0);

    /**
     * Long.MAX_VALUE means it never expires; isActive and isExpired fall back to
     * campaignActiveToDate only when this holds a time of 0 or earlier.
     */
    private Date expireDate = new Date(Long.MAX_VALUE);

    /**
     * The raw strings are what the getters return, so JSON output repeats the received text, and
     * the copy constructor re-parses it.
     */
    private String notificationTimeDatabaseString;

    private String campaignActiveFromDatabaseString;
    private String campaignActiveToDatabaseString;
    private String expireDateDatabaseString;

    /**
     * Keyed by event id. setEventDefinitions clears and refills this map in place rather than
     * replacing it.
     */
    private HashMap<String, EventDefinition> eventDefinitions = new HashMap<>();

    /**
     * The first two strings below are the inactive labels used by
     * getCurrentTimestampAndCampaignActivityString, filled lazily and then reused.
     */
    private String lastUsedTimestampAndCampaignActivityString = "";
    private String unavailable;
    private String expired;

    private MarketingMessageVisual[] visual;


    /**
     * No-argument constructor used by Jackson; every Date keeps its field default until a setter
     * runs.
     */
    public MarketingMessageContent()
    { }


    /**
     * The map passed in becomes this object's own map, so a later setEventDefinitions clears the
     * caller's map as well. It must not be null, because setEventDefinitions and writeToParcel use
     * it unconditionally.
     */
    public MarketingMessageContent(int messageId, String title, String text, String mediaUrl, String mediaType,
                                   String buttonText, String buttonDeepLink, HashMap<String, EventDefinition> eventDefinitions)
    {
        super();
        this.messageId = messageId;
        this.lokaliseKeyTitle = title;
        this.lokaliseKeyText = text;
        this.mediaUrl = mediaUrl;
        this.mediaType = mediaType;
        this.lokaliseKeyButtonText = buttonText;
        this.buttonDeepLink = buttonDeepLink;
        this.eventDefinitions = eventDefinitions;
    }


    /**
     * Copies through the setters, so the Dates are re-parsed from the other message's raw strings.
     * useDeviceTimezone is copied before the dates so that parsing matches. Any shift applied to
     * other by addTimeToCampaignNotificationTime is not carried over, because only the string is
     * copied. The EventDefinition objects are shared with other and get their ids set again.
     */
    public MarketingMessageContent(MarketingMessageContent other, MarketingMessageVisual theVisual, int productId)
    {
        super();
        this.setMessageId(other.getMessageId());
        this.setLokaliseKeyTitle(other.getLokaliseKeyTitle());
        this.setLokaliseKeyText(other.getLokaliseKeyText());
        this.setMediaUrl(other.getMediaUrl());
        this.setMediaType(other.getMediaType());
        this.setLokaliseKeyButtonText(other.getLokaliseKeyButtonText());
        this.setButtonDeepLink(other.getButtonDeepLink());
        this.setUseDeviceTimezone(other.getUseDeviceTimezone());
        this.setCampaignNotificationTime(other.getCampaignNotificationTime());
        this.setCampaignActiveFrom(other.getCampaignActiveFrom());
        this.setCampaignActiveTo(other.getCampaignActiveTo());
        this.setExpire(other.getExpire());
        this.setLastUsedTimestampAndCampaignActivityString(other.getLastUsedTimestampAndCampaignActivityString());
        this.unavailable = other.unavailable;
        this.expired = other.expired;
        this.debugAlteredTimes = other.debugAlteredTimes;
        this.setEventDefinitions(other.getEventDefinitions());

        // With no visual given, every visual of other is rebuilt for this message. With one given,
        // it becomes the only visual. If other has none, visual stays null.
        if(theVisual == null)
        {
            if ((other.getVisuals() != null) && (other.getVisuals().length > 0))
            {
                MarketingMessageVisual[] theVisuals = new MarketingMessageVisual[other.getVisuals().length];

                for(int i = 0; i < other.getVisuals().length; i++)
                {
                    // Each copy is built from the other's visual together with this message's id.
                    theVisuals[i] = new MarketingMessageVisual(other.getVisuals()[i], this.messageId);
                }

                this.setVisuals(theVisuals);
            }
        }
        else
        {
            MarketingMessageVisual[] theVisuals = {new MarketingMessageVisual(theVisual, this.messageId)};
            this.setVisuals(theVisuals);
        }
    }


    // Debug data for testing times
    private static long DEBUG_CAMPAIGN_ACTIVE_FROM = System.currentTimeMillis() - 60000;
    private static long DEBUG_CAMPAIGN_ACTIVE_TO   = System.currentTimeMillis() + 5*60000;
    private static long DEBUG_NOTIFICATION_TIME    = System.currentTimeMillis() + 60000;
    private int debugAlteredTimes;
    private static boolean USE_DEBUG_PUSHES = false;

    /**
     * Only logs the message id; the result is always false.
     */
    private boolean hasDebugAlteredTimes()
    {
        Logger.log(TAG, "hasDebugAlteredTimes messageId " + messageId);
        return false;
    }

    public void addTimeToCampaignNotificationTime(long timeToAdd)
    {
        // Both dates are shifted in place. When no notification time was set they hold
        // Long.MAX_VALUE, meaning never, and are left as they are.
        if (campaignNotificationDateWithServerTimezone.getTime() == Long.MAX_VALUE)
            return;
        // The Dates are changed in place, so anyone holding the object returned by
        // getCampaignNotificationDate sees the shift. For example, timeToAdd = 300000 moves both
        // times five minutes later, and a negative value moves them earlier.
        campaignNotificationDateWithServerTimezone.setTime(campaignNotificationDateWithServerTimezone.getTime() + timeToAdd);
        campaignNotificationDateWithLocalTimezone.setTime(campaignNotificationDateWithLocalTimezone.getTime() + timeToAdd);
    }


    /**
     * The device clock is compared with the local-timezone Date, and the server time with the
     * server-timezone Date. Both include the one-minute shift added by
     * setCampaignNotificationTime.
     */
    @JsonIgnore
    public boolean campaignNotificationTimeHasNotPassedYet()
    {
        if (useDeviceTimezone)
            return (System.currentTimeMillis() < campaignNotificationDateWithLocalTimezone.getTime());
        else
            return (DataServiceClient.getInstance().getServerTime(true) < campaignNotificationDateWithServerTimezone.getTime());
    }


    /**
     * Always uses server time, whatever useDeviceTimezone says. With the default active-from of
     * epoch 0, this returns false.
     */
    @JsonIgnore
    public boolean campaignIsNotActiveYet()
    {
        return (DataServiceClient.getInstance().getServerTime(true) < campaignActiveFromDate.getTime());
    }


    @JsonIgnore
    public boolean isActive()
    {
        return isActive(false);
    }


    /**
     * Worked example: now = 1,000,000, no expire set (so expires = Long.MAX_VALUE), and
     * notification at 1,030,000. Without the buffer, 1,030,000 < 1,000,000 fails and the result is
     * inactive. With the buffer, the limit is 1,060,000 and the message is active. A used deep
     * link makes it inactive either way.
     */
    @JsonIgnore
    public boolean isActive(boolean shouldHaveInboxTimeBuffer)
    {
        long now = DataServiceClient.getInstance().getServerTime(true);
        long expires;
        if (expireDate.getTime() > 0)
            expires = expireDate.getTime();
        else
            expires = campaignActiveToDate.getTime();

        // The buffer only applies to the notification time, not to the expiry
        long notificationLimit = now + (shouldHaveInboxTimeBuffer ? 60000 : 0);
        boolean active = ((getCampaignNotificationDate().getTime() < notificationLimit) &&
                (expires > now) &&
                !SessionManager.getInstance().isDeepLinkUsed(buttonDeepLink));

        Logger.log(TAG, "marketingPushNotifDebug:    isActive(roughlyNow = " + shouldHaveInboxTimeBuffer + ") + useDeviceTimezone = " + useDeviceTimezone + " title = " + lokaliseKeyTitle + " now = " + now + " expires = " + expires + " notif = " + getCampaignNotificationDate().getTime() + " isActive? " + active + expireDate.toLocaleString());

        return active;
    }


    /**
     * The optional 60000 ms buffer only widens the active-from check. For example, a campaign
     * starting 30 s from now is inactive without the buffer and active with it. The active-to
     * check always uses the exact current time.
     */
    @JsonIgnore
    public boolean campaignIsCurrentlyActive(boolean considerDelayToDownloadFromServer)
    {
        Logger.log(TAG, "marketingPushNotifDebug:    campaignIsCurrentlyActive(roughlyNow = " + considerDelayToDownloadFromServer + ") + useDeviceTimezone = " + useDeviceTimezone);

        long now = DataServiceClient.getInstance().getServerTime(true);
        long activeFromLimit = now + (considerDelayToDownloadFromServer ? 60000 : 0);

        return (campaignActiveFromDate.getTime() < activeFromLimit) && (campaignActiveToDate.getTime() > now) &&
                !SessionManager.getInstance().isDeepLinkUsed(buttonDeepLink);
    }


    /**
     * Uses a strict comparison: at the exact expiry millisecond the message is not expired, yet
     * isActive is already false because it needs expires > now.
     */
    @JsonIgnore
    public boolean isExpired()
    {
        if (expireDate.getTime() > 0)
            return (DataServiceClient.getInstance().getServerTime(true) > expireDate.getTime());
        else
            return (DataServiceClient.getInstance().getServerTime(true) > campaignActiveToDate.getTime());
    }


    @JsonIgnore
    public boolean hasValidMedia()
    {
        if (mediaUrl != null)
        {
            String url = mediaUrl.toLowerCase(Locale.US);

            return hasValidMedia(url);
        }
        return false;
    }


    @JsonIgnore
    private boolean hasValidMedia(String lowerCaseUrl)
    {
        return ((lowerCaseUrl != null) && lowerCaseUrl.startsWith("http"));
    }


    @JsonIgnore
    public boolean hasValidImageMedia()
    {
        if (mediaUrl != null)
        {
            String url = mediaUrl.toLowerCase(Locale.US);

            if (hasValidMedia(url))
            {
                return (url.endsWith(".jpg")  || url.endsWith(".jpeg") || url.endsWith(".gif") ||
                        url.endsWith(".png")  || url.endsWith(".bmp")  || url.endsWith(".webp"));
            }
        }
        return false;
    }


    public boolean shouldUpdateLokaliseFirst()
    {
        // Return true if last time when lokalise files got read was more than 15 minutes ago
        if ((System.currentTimeMillis() - LokaliseUpdater.lastReadTime) > (60000 * 15))
            return true;

        // Local files does not contain lokalise keys
        if ((lokaliseKeyTitle != null) && !lokaliseKeyTitle.isEmpty())
        {
            // An empty translation counts as missing, just like null. The age check above runs
            // first, so a stale read returns true without any lookups.
            String localTitle = LokaliseUpdater.lookupTranslation(lokaliseKeyTitle, false);
            if ((localTitle == null) || localTitle.isEmpty())
                return true;
        }

        if ((lokaliseKeyText != null) && !lokaliseKeyText.isEmpty())
        {
            String localText = LokaliseUpdater.lookupTranslation(lokaliseKeyText, false);
            if ((localText == null) || localText.isEmpty())
                return true;
        }

        if ((lokaliseKeyButtonText != null) && !lokaliseKeyButtonText.isEmpty())
        {
            String localButtonText = LokaliseUpdater.lookupTranslation(lokaliseKeyButtonText, false);
            if ((localButtonText == null) || localButtonText.isEmpty())
                return true;
        }

        return false;
    }


    /**
     * Returns the live field rather than a copy, so changes made to it by a caller change this
     * message.
     */
    public Date getCampaignNotificationDate()
    {
        if (useDeviceTimezone)
            return campaignNotificationDateWithLocalTimezone;
        else
            return campaignNotificationDateWithServerTimezone;
    }


    public Date getCampaignNotificationDateWithLocalTimezone()
    {
        return campaignNotificationDateWithLocalTimezone;
    }


    public Date getCampaignActiveFromDate()
    {
        return campaignActiveFromDate;
    }


    public Date getCampaignActiveToDate()
    {
        return campaignActiveToDate;
    }


    public Date getExpireDate()
    {
        return expireDate;
    }


    public String getLastUsedTimestampAndCampaignActivityString()
    {
        return lastUsedTimestampAndCampaignActivityString;
    }


    /**
     * Always applies the 60 s inbox buffer. When the message is inactive, four spaces and a label
     * are appended: the expired label if isExpired, otherwise the unavailable label. The
     * unavailable case covers a notification time more than a minute ahead or a used deep link.
     * Both labels are cached in fields and written to the parcel.
     */
    public String getCurrentTimestampAndCampaignActivityString()
    {
        String timestampString;

        timestampString = DateTextFormatter.formatTimestamp(MyApplication.getInstance(), getCampaignNotificationDate());

        if (isActive(true))
        {
            return timestampString;
        }
        else
        {
            String campaignInactiveString;
            if (!isExpired())
            {
                if (unavailable == null)
                    unavailable = MyApplication.getInstance().getString(StringResources.marketing_message_unavailable);
                campaignInactiveString = unavailable;
            }
            else
            {
                if (expired == null)
                    expired = MyApplication.getInstance().getString(StringResources.marketing_message_expired);
                campaignInactiveString = expired;
            }

            return timestampString + "    " + campaignInactiveString;
        }
    }


    public String getText()
    {
        // The fallback key is only passed on when a lokalise key is set
        String defaultText = ((lokaliseKeyText == null) || lokaliseKeyText.isEmpty()) ? null : "fallback_marketing_push_body";
        return LokaliseUpdater.getTranslation(lokaliseKeyText, defaultText);
    }


    /**
     * The JSON button_text value is a translation key; getButtonText resolves it.
     */
    @JsonProperty("button_text")
    public String getLokaliseKeyButtonText()
    {
        return lokaliseKeyButtonText;
    }

    @JsonProperty("button_text")
    public void setLokaliseKeyButtonText(String buttonText)
    {
        this.lokaliseKeyButtonText = buttonText;
    }

    public String getButtonText()
    {
        // The fallback key is only passed on when a lokalise key is set
        String defaultText = ((lokaliseKeyButtonText == null) || lokaliseKeyButtonText.isEmpty()) ? null : "marketing_push_button_text";
        return LokaliseUpdater.getTranslation(lokaliseKeyButtonText, defaultText);
    }

    /**
     * The JSON name uses the spelling messageID.
     */
    @JsonProperty("messageID")
    public int getMessageId()
    {
        return this.messageId;
    }

    @JsonProperty("messageID")
    public void setMessageId(int messageId)
    {
        this.messageId = messageId;
    }


    /**
     * A null or empty key is passed on with no fallback key; otherwise
     * fallback_marketing_push_title is passed as the fallback.
     */
    public String getTitle()
    {
        String defaultText = ((lokaliseKeyTitle == null) || lokaliseKeyTitle.isEmpty()) ? null : "fallback_marketing_push_title";
        return LokaliseUpdater.getTranslation(lokaliseKeyTitle, defaultText);
    }

    @JsonProperty("title")
    public String getLokaliseKeyTitle()
    {
        return lokaliseKeyTitle;
    }

    @JsonProperty("text")
    public String getLokaliseKeyText()
    {
        return lokaliseKeyText;
    }

    @JsonProperty("media_url")
    public String getMediaUrl()
    {
        return mediaUrl;
    }

    @JsonProperty("media_url")
    public void setMediaUrl(String mediaFileUrl)
    {
        this.mediaUrl = mediaFileUrl;
    }

    @JsonProperty("media_type")
    public String getMediaType()
    {
        return mediaType;
    }

    @JsonProperty("link")
    public String getButtonDeepLink()
    {
        return buttonDeepLink;
    }

    @JsonProperty("link")
    public void setButtonDeepLink(String link)
    {
        this.buttonDeepLink = link;
    }

    /**
     * Must be applied before the active and expire setters, because it changes how their strings
     * are parsed.
     */
    @JsonProperty("use_device_time")
    public boolean getUseDeviceTimezone()
    {
        return this.useDeviceTimezone;
    }

    @JsonProperty("use_device_time")
    public void setUseDeviceTimezone(boolean useDeviceTimezone)
    {
        this.useDeviceTimezone = useDeviceTimezone;
    }

    @JsonProperty("campaign_active_from")
    public String getCampaignActiveFrom()
    {
        return campaignActiveFromDatabaseString;
    }

    @JsonProperty("campaign_active_from")
    public void setCampaignActiveFrom(String date)
    {
        // The raw string is stored before parsing. If parsing fails, the error is reported, the
        // previous Date stays, and the getter still returns the new string. Unlike the active-to
        // and expire setters, null or empty input is not handled separately and goes straight to
        // the parser.
        campaignActiveFromDatabaseString = date;
        try
        {
            if (useDeviceTimezone)
                campaignActiveFromDate = DateTextFormatter.parseDate(date);
            else
                campaignActiveFromDate = DateTextFormatter.parseDateTime(date);
        }
        catch (Throwable t)
        {
            ErrorReporter.report(t);
        }
    }

    @JsonProperty("campaign_active_to")
    public String getCampaignActiveTo()
    {
        return campaignActiveToDatabaseString;
    }

    @JsonProperty("campaign_active_to")
    public void setCampaignActiveTo(String date)
    {
        // A null or empty value gives Long.MAX_VALUE, so the active-to check in
        // campaignIsCurrentlyActive always passes.
        campaignActiveToDatabaseString = date;
        if ((date == null) || date.isEmpty())
            campaignActiveToDate = new Date(Long.MAX_VALUE);
        else
        {
            try
            {
                if (useDeviceTimezone)
                    campaignActiveToDate = DateTextFormatter.parseDate(date);
                else
                    campaignActiveToDate = DateTextFormatter.parseDateTime(date);
            }
            catch (Throwable t)
            {
                ErrorReporter.report(t);
            }
        }
    }

    @JsonProperty("notification_time")
    public String getCampaignNotificationTime()
    {
        return notificationTimeDatabaseString;
    }


    /* Both notification times are shifted by one minute */
    @JsonProperty("notification_time")
    public void setCampaignNotificationTime(String date)
    {
        // Both Dates are parsed regardless of useDeviceTimezone, so getCampaignNotificationDate
        // has a value ready whichever way the flag is later set. If parsing fails, the error is
        // reported and the earlier Dates stay.
        notificationTimeDatabaseString = date;
        try
        {
            campaignNotificationDateWithServerTimezone = DateTextFormatter.parseDateTime(date);
            // For example, a string that parses to time T is stored as T + 60000. The Date is
            // freshly returned by the parser, so mutating it here changes no other object.
            campaignNotificationDateWithServerTimezone.setTime(campaignNotificationDateWithServerTimezone.getTime() + 60000);

            campaignNotificationDateWithLocalTimezone = DateTextFormatter.parseDate(date);
            campaignNotificationDateWithLocalTimezone.setTime(campaignNotificationDateWithLocalTimezone.getTime() + 60000);
        }
        catch (Throwable t)
        {
            ErrorReporter.report(t);
        }
    }


    @JsonProperty("expire")
    public String getExpire()
    {
        return expireDateDatabaseString;
    }

    @JsonProperty("expire")
    public void setExpire(String date)
    {
        expireDateDatabaseString = date;
        // A null or empty value means the message never expires.
        if ((date == null) || date.isEmpty())
            expireDate = new Date(Long.MAX_VALUE);
        else
        {
            // If parsing fails, the error is reported and the previous expireDate is kept, while
            // getExpire already returns the new string.
            try
            {
                if (useDeviceTimezone)
                    expireDate = DateTextFormatter.parseDate(date);
                else
                    expireDate = DateTextFormatter.parseDateTime(date);
            }
            catch (Throwable t)
            {
                ErrorReporter.report(t);
            }
        }
    }


    public void setLastUsedTimestampAndCampaignActivityString(String s)
    {
        lastUsedTimestampAndCampaignActivityString = s;
    }

    @JsonProperty("events")
    public HashMap<String, EventDefinition> getEventDefinitions() {
        return eventDefinitions;
    }

    @JsonProperty("title")
    public void setLokaliseKeyTitle(String title)
    {
        this.lokaliseKeyTitle = title;
    }

    @JsonProperty("text")
    public void setLokaliseKeyText(String text)
    {
        this.lokaliseKeyText = text;
    }

    @JsonProperty("media_type")
    public void setMediaType(String mediaType)
    {
        this.mediaType = mediaType;
    }

    @JsonProperty("events")
    public void setEventDefinitions(Map<String, EventDefinition> definitions) {
        // Clears first, then copies each non-null entry and sets its id to its key. Null entries
        // are dropped, and a null map leaves this map empty. Passing this object's own map ends
        // with it empty, because clear runs before the loop reads it.
        this.eventDefinitions.clear();
        if (definitions != null) {
            if (definitions.size() > 0) {
                for (String anId : definitions.keySet()) {
                    EventDefinition aDefinition = definitions.get(anId);
                    if (aDefinition != null) {
                        aDefinition.setId(anId);
                        this.eventDefinitions.put(anId, aDefinition);
                    }
                }
            }
        }
    }

    @JsonProperty("visual")
    public MarketingMessageVisual[] getVisuals()
    {
        return visual;
    }


    @JsonProperty("visual")
    public void setVisuals(MarketingMessageVisual[] someVisuals)
    {
        // Visuals with id 0 get an id derived from messageId, so messageId must already be set.
        // The array itself is kept as given, and null is allowed.
        if (someVisuals != null)
        {
            for (int i = 0; i < someVisuals.length; i++)
            {
                if ((someVisuals[i] != null) && (someVisuals[i].getId() == 0))
                    someVisuals[i].setIdFromMessageId(messageId);
            }
        }
        this.visual = someVisuals;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MarketingMessageContent that = (MarketingMessageContent) o;
        // Compares the keys, the link, the events, the parsed Dates and the visuals element by
        // element. It leaves out useDeviceTimezone, the raw strings and the cached labels. Because
        // Dates are compared, a shift made by addTimeToCampaignNotificationTime changes equality.
        boolean equal = ((messageId == that.messageId) &&

                Objects.equals(lokaliseKeyTitle, that.lokaliseKeyTitle) &&
                Objects.equals(lokaliseKeyText, that.lokaliseKeyText) &&
                Objects.equals(mediaUrl, that.mediaUrl) &&
                Objects.equals(mediaType, that.mediaType) &&
                Objects.equals(lokaliseKeyButtonText, that.lokaliseKeyButtonText) &&
                Objects.equals(buttonDeepLink, that.buttonDeepLink) &&
                Objects.equals(eventDefinitions, that.eventDefinitions) &&
                Objects.equals(campaignNotificationDateWithLocalTimezone, that.campaignNotificationDateWithLocalTimezone) &&
                Objects.equals(campaignNotificationDateWithServerTimezone, that.campaignNotificationDateWithServerTimezone) &&

                Objects.equals(campaignActiveFromDate, that.campaignActiveFromDate) &&
                Objects.equals(campaignActiveToDate, that.campaignActiveToDate) &&
                Objects.equals(expireDate, that.expireDate) &&

                Arrays.equals(visual, that.visual));

        Logger.log("MessageContent", "server_time equals? " + equal);
        return equal;
    }


    @Override
    public int hashCode()
    {
        // Hashes the same fields that equals compares, so equal objects always produce the same
        // hash.
        return Objects.hash(messageId, lokaliseKeyText, lokaliseKeyTitle, mediaUrl, mediaType, lokaliseKeyButtonText, buttonDeepLink,
                eventDefinitions, campaignNotificationDateWithLocalTimezone, campaignNotificationDateWithServerTimezone,
                campaignActiveFromDate, campaignActiveToDate, expireDate, Arrays.hashCode(visual));
    }


    @Override
    public int describeContents()
    {
        return 0;
    }


    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags)
    {
        // The write order here is the contract with the Parcel constructor; adding or moving a
        // field needs the same change there. Dates go out as longs, so the Long.MAX_VALUE and 0
        // sentinels survive the trip.
        dest.writeInt(messageId);
        dest.writeString(lokaliseKeyTitle);
        dest.writeString(lokaliseKeyText);
        dest.writeString(mediaUrl);
        dest.writeString(mediaType);
        dest.writeString(lokaliseKeyButtonText);
        dest.writeString(buttonDeepLink);
        // The boolean is written as an int, 1 or 0.
        dest.writeInt(useDeviceTimezone ? 1 : 0);
        dest.writeLong(campaignNotificationDateWithLocalTimezone.getTime());
        dest.writeLong(campaignNotificationDateWithServerTimezone.getTime());
        dest.writeLong(campaignActiveFromDate.getTime());
        dest.writeLong(campaignActiveToDate.getTime());
        dest.writeLong(expireDate.getTime());
        dest.writeString(notificationTimeDatabaseString);
        dest.writeString(campaignActiveFromDatabaseString);
        dest.writeString(campaignActiveToDatabaseString);
        dest.writeString(expireDateDatabaseString);

        // Each event definition is put into a Bundle under its id; the constructor unpacks the
        // Bundle back into the map.
        Bundle b = new Bundle();
        for (String key : eventDefinitions.keySet()) {
            b.putParcelable(key, eventDefinitions.get(key));
        }
        dest.writeBundle(b);

        dest.writeString(lastUsedTimestampAndCampaignActivityString);
        dest.writeString(unavailable);
        dest.writeString(expired);
        // A null visual array is written as a null typed array and read back as null.
        dest.writeTypedArray(visual, flags);
    }


    /**
     * Reads in exactly the order writeToParcel writes. Fields that are not written, such as
     * debugAlteredTimes, keep their defaults. eventDefinitions already holds an empty map from its
     * field initializer when the loop below fills it.
     */
    protected MarketingMessageContent(Parcel in)
    {
        messageId = in.readInt();
        lokaliseKeyTitle = in.readString();
        lokaliseKeyText = in.readString();
        mediaUrl = in.readString();
        mediaType = in.readString();
        lokaliseKeyButtonText = in.readString();
        buttonDeepLink = in.readString();
        useDeviceTimezone = in.readInt() == 1;

        campaignNotificationDateWithLocalTimezone = new Date(in.readLong());
        campaignNotificationDateWithServerTimezone = new Date(in.readLong());

        campaignActiveFromDate = new Date(in.readLong());
        campaignActiveToDate = new Date(in.readLong());
        expireDate = new Date(in.readLong());

        notificationTimeDatabaseString = in.readString();
        campaignActiveFromDatabaseString = in.readString();
        campaignActiveToDatabaseString = in.readString();
        expireDateDatabaseString = in.readString();

        // This class's ClassLoader is passed so that the Bundle can unmarshal the EventDefinition
        // parcelables it holds.
        Bundle b = in.readBundle(getClass().getClassLoader());
        if (b != null) {
            for (String key : b.keySet()) {
                // Ids are not set again here; each EventDefinition relies on its own parcelled
                // state.
                eventDefinitions.put(key, (EventDefinition) b.getParcelable(key));
            }
        }

        lastUsedTimestampAndCampaignActivityString = in.readString();
        unavailable = in.readString();
        expired = in.readString();

        visual = in.createTypedArray(MarketingMessageVisual.CREATOR);
    }
}

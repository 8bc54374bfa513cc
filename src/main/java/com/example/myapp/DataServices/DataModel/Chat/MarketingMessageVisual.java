/*
 * Holds one marketing visual (push, in-app notification, ad or default). It is read from JSON
 * through the Jackson-named accessors and passed between components as a Parcelable or
 * Serializable. Display text is not stored: getTitle, getText and getButtonText resolve
 * translation keys through LokaliseUpdater, and shouldUpdateLokaliseFirst tells callers whether
 * cached translations are stale or missing before that lookup. setIdFromMessageId derives a
 * numeric id from a message id and the content fields, so it must run after those fields are set,
 * as the copying constructor does. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.example.myapp.DataServices.DataModel.Chat;

import Log2.LokaliseUpdater;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.example.myapp.Analytics.MarketingAnalytics;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;

import net.egsltd.lib.StringHash;

import java.io.Serializable;
import java.util.Locale;
import java.util.Objects;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MarketingMessageVisual implements Serializable, Parcelable {
    public final static int LIST_ITEM_TYPE_BANNER = 5003;
    public final static int LIST_ITEM_TYPE_CARD = 5001;
    public final static int LIST_ITEM_TYPE_TILE = 5002;

    public final static String POSITION_TYPE_CHECKOUT = "checkout";
    public final static String POSITION_TYPE_CONTACTS_LIKE = "like";
    public final static String POSITION_TYPE_CONTACTS_LIKE_ME = "like_me";
    public final static String POSITION_TYPE_CONTACTS_MATCHES = "match";
    public final static String POSITION_TYPE_CONTACTS_RADAR = "search_distance";
    public final static String POSITION_TYPE_CONTACTS_VISIT_ME = "visit_me";
    public final static String POSITION_TYPE_CONVERSATIONS = "conversation";
    public final static String POSITION_TYPE_DASH = "dash";
    public final static String POSITION_TYPE_GLOBAL = "global";
    public final static String POSITION_TYPE_MATCH_GAME = "search_match";

    /**
     * Values of style; only STYLE_OVERLAY is tested in this class, by getRepeatEvery, to exempt
     * overlays from the repeat adjustment.
     */
    public final static String STYLE_TILE = "tile";
    public final static String STYLE_BANNER = "banner";
    public final static String STYLE_CARD = "card";
    public final static String STYLE_OVERLAY = "overlay";
    public final static String STYLE_INTERSTITIAL = "interstitial";

    public final static String FORMAT_PORTRAIT = "portrait";
    public final static String FORMAT_LANDSCAPE = "landscape";
    public final static String FORMAT_SQUARE = "square";

    private static final String TAG = "MarketingMessageVisual";

    /**
     * Values of type: isMobileAd matches only TYPE_AD, and isTypeSupported accepts push, default
     * and ian but returns false for ad.
     */
    public final static String TYPE_AD = "ad";
    public final static String TYPE_DEFAULT = "default";
    public final static String TYPE_IN_APP_NOTIF = "ian";
    public final static String TYPE_PUSH = "push";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // This field order is the parcel layout and the Parcel constructor reads the same
        // sequence, so changing one write without the matching read shifts every later value.
        // nativeAd is not written.
        dest.writeString(type);
        dest.writeString(style);
        dest.writeString(format);
        dest.writeString(positionType);
        dest.writeInt(index);
        dest.writeInt(repeatEvery);
        dest.writeInt(imgWidth);
        dest.writeInt(imgHeight);
        dest.writeString(lokaliseKeyTitle);
        dest.writeString(lokaliseKeyText);
        dest.writeString(mediaUrl);
        dest.writeString(mediaType);
        dest.writeString(lokaliseKeyButtonText);
        dest.writeString(buttonDeepLink);
        dest.writeInt(id);
    }

    /**
     * Parcelable requires this factory to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<MarketingMessageVisual> CREATOR = new Creator<MarketingMessageVisual>() {
        @Override
        public MarketingMessageVisual createFromParcel(Parcel in) {
            return new MarketingMessageVisual(in);
        }

        @Override
        public MarketingMessageVisual[] newArray(int size) {
            return new MarketingMessageVisual[size];
        }
    };


    /**
     * Used by Jackson; type, style, format and positionType start as empty strings and index as 0
     * until their setters run.
     */
    public MarketingMessageVisual() {}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MarketingMessageVisual that = (MarketingMessageVisual) o;
        // id and nativeAd take no part in equality, so two visuals with the same content but
        // different derived ids are equal; hashCode uses the same field set. repeatEvery is
        // compared as the raw field, not the adjusted getter value.
        return index == that.index && repeatEvery == that.repeatEvery && imgWidth == that.imgWidth && imgHeight == that.imgHeight && Objects.equals(type, that.type) && Objects.equals(style, that.style) && Objects.equals(format, that.format) && Objects.equals(positionType, that.positionType) && Objects.equals(lokaliseKeyTitle, that.lokaliseKeyTitle) && Objects.equals(lokaliseKeyText, that.lokaliseKeyText) && Objects.equals(mediaUrl, that.mediaUrl) && Objects.equals(mediaType, that.mediaType) && Objects.equals(lokaliseKeyButtonText, that.lokaliseKeyButtonText) && Objects.equals(buttonDeepLink, that.buttonDeepLink);
    }

    @JsonProperty("link")
    public String getButtonDeepLink() {
        return buttonDeepLink;
    }

    public String getButtonText() {
        // The generic button fallback key is passed only when a button key is present; a null or
        // empty key sends a null fallback to the lookup.
        String fallback = null;
        if (lokaliseKeyButtonText != null && !lokaliseKeyButtonText.isEmpty())
            fallback = "marketing_push_button_text";
        return LokaliseUpdater.getTranslation(lokaliseKeyButtonText, fallback);
    }

    @JsonProperty("format")
    public String getFormat() {
        return format;
    }

    public int getId() {
        return id;
    }

    @JsonProperty("height")
    public int getImgHeight() {
        return imgHeight;
    }

    @JsonProperty("width")
    public int getImgWidth() {
        return imgWidth;
    }

    @JsonProperty("index")
    public int getIndex() {
        return index;
    }

    @JsonProperty("trans_key_button")
    public String getLokaliseKeyButtonText() {
        return lokaliseKeyButtonText;
    }

    @JsonProperty("trans_key_text")
    public String getLokaliseKeyText() {
        return lokaliseKeyText;
    }

    @JsonProperty("trans_key_title")
    public String getLokaliseKeyTitle() {
        return lokaliseKeyTitle;
    }

    @JsonProperty("media_type")
    public String getMediaType() {
        return mediaType;
    }

    @JsonProperty("media_url")
    public String getMediaUrl() {
        return mediaUrl;
    }

    public NativeAd getNativeAd(boolean refresh) {
        // Only type ad triggers a native ad request through MarketingAnalytics, with refresh
        // forwarded unchanged; null is returned on every path.
        if (isMobileAd())
            MarketingAnalytics.requestNativeAd(this, refresh);

        return null;
    }

    @JsonProperty("position")
    public String getPositionType() {
        return positionType;
    }

    @JsonProperty("repeat_every")
    public int getRepeatEvery() {
        // Example: type ian, style banner, repeatEvery 5 gives 0; the same with 20 gives 20; style
        // overlay or type push with 5 keeps 5. Jackson serialization and the copying constructor
        // read this getter and see the adjusted value, while writeToParcel, equals and hashCode
        // use the raw field.
        if (repeatEvery > 0 && repeatEvery < 20 && !STYLE_OVERLAY.equals(style) && (TYPE_IN_APP_NOTIF.equals(type) || TYPE_AD.equals(type)))
            //Lista IAN non può essere visualizzata ogni meno di 20 messaggi.
            //Per tutto il resto ogni 0 o più messaggi
            return 0;
        else
            return repeatEvery;
    }

    @JsonProperty("style")
    public String getStyle() {
        return style;
    }

    public String getText() {
        String fallback = null;
        if (lokaliseKeyText != null && !lokaliseKeyText.isEmpty())
            fallback = "fallback_marketing_push_body";
        return LokaliseUpdater.getTranslation(lokaliseKeyText, fallback);
    }

    public String getTitle() {
        // As in getButtonText and getText, the title fallback key applies only when
        // lokaliseKeyTitle is non-empty.
        String fallback = null;
        if (lokaliseKeyTitle != null && !lokaliseKeyTitle.isEmpty())
            fallback = "fallback_marketing_push_title";
        return LokaliseUpdater.getTranslation(lokaliseKeyTitle, fallback);
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonIgnore
    private boolean hasValidMedia(String url) {
        // Callers lower-case the URL first, so this prefix test accepts http and https in any
        // original case; relative paths and other schemes are rejected.
        return url != null && url.startsWith("http");
    }

    @JsonIgnore
    public boolean hasValidImageMedia() {

        if (mediaUrl != null) {

            // Locale.US keeps lower-casing independent of the device locale.
            String url = mediaUrl.toLowerCase(Locale.US);

            if (hasValidMedia(url)) {
                return (
                        url.endsWith(".jpg") ||
                                url.endsWith(".jpeg") ||
                                url.endsWith(".gif") ||
                                url.endsWith(".png") ||
                                url.endsWith(".bmp") ||
                                url.endsWith(".webp"));
            }
        }

        return false;
    }

    @JsonIgnore
    public boolean hasValidMedia() {

        // Accepts any http or https URL whatever its extension, unlike hasValidImageMedia.
        return (mediaUrl != null && hasValidMedia(mediaUrl.toLowerCase(Locale.US)));
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, style, format, positionType, index, repeatEvery, imgWidth, imgHeight, lokaliseKeyText, lokaliseKeyTitle, mediaUrl, mediaType, lokaliseKeyButtonText, buttonDeepLink);
    }

    public boolean isMobileAd() {
        return TYPE_AD.equals(type);
    }

    public boolean isTypeSupported() {
        // A switch on a String throws NullPointerException when type is null, which setType(null)
        // or a parcel carrying null can produce; the empty-string default returns false.
        switch (type) {
            case TYPE_PUSH:
            case TYPE_DEFAULT:
            case TYPE_IN_APP_NOTIF:
                return true;
        }

        return false;
    }

    @JsonProperty("link")
    public void setButtonDeepLink(String buttonDeepLink) {
        this.buttonDeepLink = buttonDeepLink;
    }

    @JsonProperty("format")
    public void setFormat(String format) {
        this.format = format;
    }

    public void setIdFromMessageId(int messageId) {
        // An int plus a String concatenates, so messageId 7 with type ian starts the hashed text
        // as "7ian", and null fields appear as "null". format, imgWidth, imgHeight and mediaType
        // are not part of the hash. After the cast to int, negatives are made positive;
        // Integer.MIN_VALUE times -1 overflows back to itself and stays negative.
        id = (int) StringHash.hash(messageId + type + style + positionType + index + repeatEvery + lokaliseKeyTitle + lokaliseKeyText + lokaliseKeyButtonText + mediaUrl + buttonDeepLink);
        if (id < 0)
            id *= -1;
    }

    @JsonProperty("height")
    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    @JsonProperty("width")
    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    @JsonProperty("index")
    public void setIndex(int index) {
        // Values below 1 become 1, so 0 or -3 give 1; the field still starts at 0 when this setter
        // is never called.
        if (index < 1) {
            this.index = 1;
        } else {
            this.index = index;
        }
    }

    @JsonProperty("trans_key_button")
    public void setLokaliseKeyButtonText(String lokaliseKeyButtonText) {
        this.lokaliseKeyButtonText = lokaliseKeyButtonText;
    }

    @JsonProperty("trans_key_text")
    public void setLokaliseKeyText(String lokaliseKeyText) {
        this.lokaliseKeyText = lokaliseKeyText;
    }

    @JsonProperty("trans_key_title")
    public void setLokaliseKeyTitle(String lokaliseKeyTitle) {
        this.lokaliseKeyTitle = lokaliseKeyTitle;
    }

    @JsonProperty("media_type")
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    @JsonProperty("media_url")
    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @JsonProperty("position")
    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    @JsonProperty("repeat_every")
    public void setRepeatEvery(int repeatEvery) {
        // Stored as given; the adjustment for in-app and ad lists happens only in getRepeatEvery.
        this.repeatEvery = repeatEvery;
    }

    @JsonProperty("style")
    public void setStyle(String style) {
        this.style = style;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    public boolean shouldUpdateLokaliseFirst() {
        // Returns true when more than 900000 ms (15 minutes) have passed since LokaliseUpdater's
        // last update. Otherwise it checks the title, text and button keys in that order and
        // returns true once a non-empty key has no non-empty cached translation. Null or empty
        // keys never force an update.
        long currentTime = System.currentTimeMillis();
        if (currentTime - LokaliseUpdater.lastUpdateTime > 900000L) return true;

        boolean ret = false;

        if (lokaliseKeyTitle != null && !lokaliseKeyTitle.isEmpty()) {
            String cached = LokaliseUpdater.getCachedTranslation(lokaliseKeyTitle, false);
            if (cached == null || cached.isEmpty())
                ret = true;
        }

        if (!ret && lokaliseKeyText != null && !lokaliseKeyText.isEmpty()) {
            String cached = LokaliseUpdater.getCachedTranslation(lokaliseKeyText, false);
            if (cached == null || cached.isEmpty())
                ret = true;
        }

        if (!ret && lokaliseKeyButtonText != null && !lokaliseKeyButtonText.isEmpty()) {
            String cached = LokaliseUpdater.getCachedTranslation(lokaliseKeyButtonText, false);
            if (cached == null || cached.isEmpty())
                ret = true;
        }

        return ret;
    }

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private final static long serialVersionUID = 37203946148000L;

    private int id;
    private int index;
    private int imgWidth;
    private int imgHeight;
    /**
     * Non-null defaults let string comparisons and the type switch work before JSON fills these
     * fields.
     */
    private String type = "";
    private String style = "";
    private String format = "";
    private String positionType = "";
    private int repeatEvery;
    private String lokaliseKeyTitle;
    private String lokaliseKeyText;
    private String mediaUrl;
    private String buttonDeepLink;
    private String mediaType;
    private String lokaliseKeyButtonText;
    private NativeAd nativeAd;

    /**
     * Copies content from another visual, derives the id from messageId and the copied fields,
     * then calls getNativeAd(false), so an ad type issues its request during construction.
     * repeatEvery is read through its getter and may arrive as 0 under that getter's rule.
     */
    protected MarketingMessageVisual(MarketingMessageVisual mobileAdVisual, int messageId) {
        type = mobileAdVisual.getType();
        style = mobileAdVisual.getStyle();
        format = mobileAdVisual.getFormat();
        positionType = mobileAdVisual.getPositionType();
        index = mobileAdVisual.getIndex();
        repeatEvery = mobileAdVisual.getRepeatEvery();
        imgWidth = mobileAdVisual.getImgWidth();
        imgHeight = mobileAdVisual.getImgHeight();
        lokaliseKeyTitle = mobileAdVisual.getLokaliseKeyTitle();
        lokaliseKeyText = mobileAdVisual.getLokaliseKeyText();
        mediaUrl = mobileAdVisual.getMediaUrl();
        mediaType = mobileAdVisual.getMediaType();
        lokaliseKeyButtonText = mobileAdVisual.getLokaliseKeyButtonText();
        buttonDeepLink = mobileAdVisual.getButtonDeepLink();

        // Must follow the field copies because the hash reads them.
        setIdFromMessageId(messageId);

        getNativeAd(false);
    }

    /**
     * Reads in exactly writeToParcel's order; id comes last and is restored as written, not
     * recomputed, and nativeAd stays null.
     */
    protected MarketingMessageVisual(Parcel in) {
        type = in.readString();
        style = in.readString();
        format = in.readString();
        positionType = in.readString();
        index = in.readInt();
        repeatEvery = in.readInt();
        imgWidth = in.readInt();
        imgHeight = in.readInt();
        lokaliseKeyTitle = in.readString();
        lokaliseKeyText = in.readString();
        mediaUrl = in.readString();
        mediaType = in.readString();
        lokaliseKeyButtonText = in.readString();
        buttonDeepLink = in.readString();
        id = in.readInt();
    }
}

/*
 * Holds a user's profile attributes and privacy-consent flags, read from and written to JSON
 * through Jackson. Profile attributes are kept as ints and can also be read or set as identifier
 * enums, through fromInt on the way out and ordinal() on the way in. Consent fields start at -2
 * and are filled either from JSON keys built from the google_ and gdpr_ constants, or locally by
 * setPrivacy, which resolves permissions through AnalyticsTracker.permissions.
 * getClientDMAConsentState folds the marketing and ad consent ints into one state.
 * receivedNewCmpParams records whether ad or analytics storage arrived through their setters.
 */
package com.example.myapp.DataServices.DataModel.userProfile;

import com.example.myapp.Analytics.AnalyticsTracker;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.BodyIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.HousingIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.IntentionIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.KidsIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.ProfessionIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.RelationshipIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.SportIdentifier;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import Log2.Logger;

/**
 * JSON keys with no mapped setter are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileProperties implements Serializable {
    private int body;
    private int housing;
    private int kids;
    private int profession;
    private int relationship;
    private int wants;
    private int sport;
    private int size;
    private String language;
    private String timezone;
    /**
     * Stays -2 until setTOSAccepted runs, or setPrivacy is called with acceptedTOS true;
     * wasTOSAccepted returns it raw.
     */
    private int acceptedTOS = -2;
    /**
     * Raised by setAdStorage and setAnalyticsStorage; nothing in this class resets it to false.
     */
    private boolean receivedNewCmpParams;
    /**
     * Null when absent or when the received value is shorter than four characters; see
     * setEmailConfirmed.
     */
    private String emailConfirmed;
    private int adultContent;
    /**
     * Consent ints default to -2, which getClientDMAConsentState treats as not set, since it
     * matches neither 0 nor 1.
     */
    private int adPersonalization = -2;
    private int adStorage = -2;
    private int analyticsStorage = -2;
    private int adUserData = -2;
    private int npa = -2;
    private int googleAnalyticsPermission = -2;
    private int facebookAnalyticsPermission = -2;
    private int marketingPermission = -2;
    private int isUserInEEA = -2;
    /**
     * Held in milliseconds; setEEASetTime converts the seconds it receives.
     */
    private long eeaSetTime;

    public static final String PROPERTY_EEA = "eea";
    public static final String PROPERTY_ANALYTICS_STORAGE = "analytics_storage";
    public static final String PROPERTY_AD_STORAGE = "ad_storage";
    public static final String PROPERTY_AD_PERSONALIZATION = "ad_personalization";
    public static final String PROPERTY_AD_USER_DATA = "ad_user_data";
    public static final String PROPERTY_NPA = "npa";
    private static final String PROPERTY_MARKETING_PERMISSION = "marketing_permission";
    public static final String PROPERTY_GDPR_TOS_ACCEPTED = "gdpr_terms_of_service_accepted";

    public static final String PROPERTY_GOOGLE_ANALYTICS_STORAGE = "google_analytics_storage";

    public static final String PROPERTY_GOOGLE_AD_STORAGE = "google_ad_storage";

    public static final String PROPERTY_GOOGLE_AD_PERSONALIZATION = "google_ad_personalization";

    public static final String PROPERTY_GOOGLE_AD_USER_DATA = "google_ad_user_data";

    public static final String PROPERTY_GOOGLE_NPA = "google_npa";

    private static final String PROPERTY_TOS_ACCEPTED = "terms_of_service_accepted";

    private static final String PROPERTY_PARENT_GOOGLE = "google";

    private static final String PROPERTY_PARENT_GDPR = "gdpr";

    private static final String PROPERTY_PARENT_FACEBOOK_ANALYTICS = "facebook";

    private static final String PROPERTY_PARENT_GOOGLE_ANALYTICS = "analytics";

    private static final String PROPERTY_FB_ANALYTICS_PERMISSION = "fb_analytics_permission";

    private static final String PROPERTY_GA_ANALYTICS_PERMISSION = "ga_analytics_permission";

    public static final String PROPERTY_GOOGLE_EEA = "google_eea";

    public static final String PROPERTY_GDPR_MARKETING_PERMISSION = "gdpr_marketing_permission";

    public static final String PROPERTY_GOOGLE_EEA_SETTIME = "google_eea_settime";

    /**
     * Evaluates to "facebook_fb_analytics_permission"; being a compile-time constant lets it serve
     * as an annotation value.
     */
    public static final String PROPERTY_FACEBOOK_ANALYTICS_PERMISSION = PROPERTY_PARENT_FACEBOOK_ANALYTICS + "_" + PROPERTY_FB_ANALYTICS_PERMISSION;

    /**
     * Evaluates to "analytics_ga_analytics_permission".
     */
    public static final String PROPERTY_GOOGLE_ANALYTICS_PERMISSION = PROPERTY_PARENT_GOOGLE_ANALYTICS + "_" + PROPERTY_GA_ANALYTICS_PERMISSION;

    /**
     * Identifier getters pass the stored int to fromInt. That int comes either from JSON or from
     * the ordinal-based setters further down, so both paths must use the same numbering.
     */
    public HousingIdentifier getHousingIdentifier() {
        return HousingIdentifier.fromInt(housing);
    }

    public RelationshipIdentifier getRelationshipIdentifier() {
        return RelationshipIdentifier.fromInt(relationship);
    }

    public BodyIdentifier getBodyIdentifier() {
        return BodyIdentifier.fromInt(body);
    }

    public IntentionIdentifier getWantsIdentifier() {
        return IntentionIdentifier.fromInt(wants);
    }

    public ProfessionIdentifier getProfessionIdentifier() {
        return ProfessionIdentifier.fromInt(profession);
    }

    public SportIdentifier getSportIdentifier() {
        return SportIdentifier.fromInt(sport);
    }

    public KidsIdentifier getKidsIdentifier() {
        return KidsIdentifier.fromInt(kids);
    }

    /**
     * Set from JSON or by setPrivacy; read through hasFacebookAnalyticsPermission.
     */
    @JsonProperty(PROPERTY_FACEBOOK_ANALYTICS_PERMISSION)
    public void setFacebookAnalyticsPermission(int facebookAnalyticsPermission) {
        this.facebookAnalyticsPermission = facebookAnalyticsPermission;
    }

    /**
     * Returns the raw int, for example -2, 0 or 1, not a boolean.
     */
    @JsonIgnore
    public int hasFacebookAnalyticsPermission() {
        return facebookAnalyticsPermission;
    }

    @JsonProperty(PROPERTY_GOOGLE_ANALYTICS_PERMISSION)
    public void setGoogleAnalyticsPermission(int googleAnalyticsPermission) {
        this.googleAnalyticsPermission = googleAnalyticsPermission;
    }

    @JsonIgnore
    public int hasGoogleAnalyticsPermission() {
        return googleAnalyticsPermission;
    }

    @JsonProperty("language")
    public String getLanguage() {
        return language;
    }

    @JsonProperty("timezone")
    public String getTimezone() {
        return timezone;
    }

    /**
     * body, housing, kids, profession, relationship, wants, sport and size have a getter and a
     * setter under the same key, so they round-trip through JSON unchanged.
     */
    @JsonProperty("body")
    public int getBody() {
        return body;
    }

    @JsonProperty("body")
    public void setBody(int body) {
        this.body = body;
    }

    @JsonProperty("housing")
    public int getHousing() {
        return housing;
    }

    @JsonProperty("housing")
    public void setHousing(int housing) {
        this.housing = housing;
    }

    @JsonProperty("kids")
    public int getKids() {
        return kids;
    }

    @JsonProperty("kids")
    public void setKids(int kids) {
        this.kids = kids;
    }

    @JsonProperty("profession")
    public int getProfession() {
        return profession;
    }

    @JsonProperty("profession")
    public void setProfession(int profession) {
        this.profession = profession;
    }

    @JsonProperty("relationship")
    public int getRelationship() {
        return relationship;
    }

    @JsonProperty("relationship")
    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    @JsonProperty("wants")
    public int getWants() {
        return wants;
    }

    @JsonProperty("wants")
    public void setWants(int wants) {
        this.wants = wants;
    }

    @JsonProperty("sport")
    public int getSport() {
        return sport;
    }

    @JsonProperty("sport")
    public void setSport(int sport) {
        this.sport = sport;
    }

    @JsonProperty("size")
    public int getSize() {
        return size;
    }

    @JsonProperty("size")
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * True only when adultContent is exactly 1.
     */
    @JsonIgnore
    public boolean showAdultContent() {
        return adultContent == 1;
    }

    @JsonIgnore
    public int wasTOSAccepted() {
        return acceptedTOS;
    }

    @JsonProperty("language")
    public void setLanguage(String language) {
        this.language = language;
    }

    @JsonProperty("timezone")
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @JsonProperty(PROPERTY_GOOGLE_AD_PERSONALIZATION)
    public void setAdPersonalization(int adPersonalization) {
        this.adPersonalization = adPersonalization;
    }

    @JsonIgnore
    public int getAdPersonalization(){
        return adPersonalization;
    }

    /**
     * Ad storage consent; also marks that new CMP parameters were received.
     */
    @JsonProperty(PROPERTY_GOOGLE_AD_STORAGE)
    public void setAdStorage(int adStorage) {
        this.adStorage = adStorage;
        // Only this setter and setAnalyticsStorage raise the flag; setPrivacy and the other
        // consent setters leave it unchanged.
        receivedNewCmpParams = true;
    }

    @JsonIgnore
    public int getAdStorage(){
        return adStorage;
    }


    @JsonProperty(PROPERTY_GOOGLE_AD_USER_DATA)
    public void setAdUserData(int adUserData) {
        this.adUserData = adUserData;
    }

    @JsonIgnore
    public int getAdUserData() {
        return adUserData;
    }

    @JsonProperty(PROPERTY_GOOGLE_ANALYTICS_STORAGE)
    public void setAnalyticsStorage(int analyticsStorage) {
        this.analyticsStorage = analyticsStorage;
        receivedNewCmpParams = true;
    }

    @JsonProperty(PROPERTY_GOOGLE_EEA)
    public void setUserInEEA(int isEEA) {
        // Stored as received; setPrivacy overwrites it only when its isEEAKnown argument is true.
        isUserInEEA = isEEA;
    }

    @JsonIgnore
    public int isUserInEEA() {
        return isUserInEEA;
    }

    /**
     * @param time set time in seconds; stored in milliseconds
     */
    @JsonProperty(PROPERTY_GOOGLE_EEA_SETTIME)
    public void setEEASetTime(long time) { this.eeaSetTime = time *1000; }

    /**
     * Returns milliseconds, so a JSON value of 1700 for google_eea_settime comes back as 1700000.
     */
    @JsonIgnore
    public long getEEASetTime() {
        return eeaSetTime;
    }



    @JsonIgnore
    public int getAnalyticsStorage() {
        return analyticsStorage;
    }

    @JsonProperty(PROPERTY_GOOGLE_NPA)
    public void setNpa(int npa) { this.npa = npa; }

    @JsonIgnore
    public int getNpa() {
        return npa;
    }

    @JsonProperty(PROPERTY_GDPR_MARKETING_PERMISSION)
    public void setMarketingPermission(int marketingPermission) {
        this.marketingPermission = marketingPermission;
    }

    @JsonIgnore
    public int hasMarketingPermission() {
        return marketingPermission;
    }

    @JsonProperty(PROPERTY_GDPR_TOS_ACCEPTED)
    public void setTOSAccepted(int acceptedTOS) { this.acceptedTOS = acceptedTOS; }

    @JsonProperty("emailconfirmed")
    public void setEmailConfirmed(String emailConfirmed) {
        // Short values become null: "abc" is stored as null, while "abcd" and longer strings are
        // kept; a null argument stays null.
        this.emailConfirmed = emailConfirmed != null && emailConfirmed.length() < 4 ? null : emailConfirmed;
    }

    @JsonProperty("emailconfirmed")
    public String getEmailConfirmed() {
        return this.emailConfirmed;
    }

    /**
     * The received value is ignored.
     */
    @JsonProperty("adultcontent")
    public void setAdultContent(int adultContent) { }

    @JsonProperty("adultcontent")
    public int getAdultContent() {
        return this.adultContent;
    }

    /**
     * Each identifier setter stores ordinal(), so reordering the enum constants changes the stored
     * number. A null argument throws NullPointerException.
     */
    public void setBodyIdentifier(BodyIdentifier bodyIdentifier) {
        this.body = bodyIdentifier.ordinal();
    }

    public void setRelationshipIdentifier(RelationshipIdentifier relationshipIdentifier) {
        this.relationship = relationshipIdentifier.ordinal();
    }

    public void setHousingIdentifier(HousingIdentifier housingIdentifier) {
        this.housing = housingIdentifier.ordinal();
    }

    public void setWantsIdentifier(IntentionIdentifier intentionIdentifier) {
        this.wants = intentionIdentifier.ordinal();
    }

    public void setSportIdentifier(SportIdentifier sportIdentifier) {
        this.sport = sportIdentifier.ordinal();
    }

    public void setKidsIdentifier(KidsIdentifier kidsIdentifier) {
        this.kids = kidsIdentifier.ordinal();
    }

    public void setProfessionIdentifier(ProfessionIdentifier professionIdentifier) {
        this.profession = professionIdentifier.ordinal();
    }

    @JsonIgnore
    public boolean receivedNewCmpParams(){
        return receivedNewCmpParams;
    }

    /**
     * Returns -2 if marketing permission was denied. Otherwise returns 1 if ad personalization
     * or ad user data was granted, 0 if either was denied, and -2 if neither is set.
     */
    @JsonIgnore
    public int getClientDMAConsentState(){
        // A marketing denial (0) wins over any ad consent value; -2 or 1 for marketing falls
        // through to the ad checks.
        if (marketingPermission == 0){
            return -2;
        } else {
            // Grants are checked before denials, so adPersonalization 0 with adUserData 1 yields
            // 1; both -2 yields -2.
            if (adPersonalization == 1 || adUserData == 1){
                return 1;
            } else if (adPersonalization == 0 || adUserData == 0){
                return 0;
            } else {
                return -2;
            }
        }
    }

    /**
     * Writes client-side consent. The EEA flag decides whether consent comes from the permission
     * arguments, and the results are copied into both analytics fields and into the three ad
     * fields.
     */
    public void setPrivacy(boolean isEEAKnown, int isEEA, boolean acceptedTOS, int isMarketingPermission, int isAnalyticsPermission) {
        // The same resolve call also feeds adConsent below when isEEA is not 0, so marketing and
        // ad consent share one source.
        int marketingPermission = AnalyticsTracker.permissions.resolve(isMarketingPermission, false);
        int adConsent, analyticsConsent;
        // isEEA 0 forces ad and analytics consent to 1 regardless of the permission arguments; any
        // other value, including -2, uses the resolved permissions.
        if (isEEA == 0) {
            adConsent = 1;
            analyticsConsent = 1;
        } else {
            adConsent = AnalyticsTracker.permissions.resolve(isMarketingPermission, false);
            analyticsConsent = AnalyticsTracker.permissions.resolve(isAnalyticsPermission, false);
        }

        // isEEA still decides the consent branch above even when isEEAKnown is false; only the
        // stored flag is skipped.
        if(isEEAKnown){
            this.isUserInEEA = isEEA;
        }

        this.marketingPermission = marketingPermission;

        this.googleAnalyticsPermission = analyticsConsent;
        this.facebookAnalyticsPermission = analyticsConsent;
        this.adPersonalization = adConsent;
        this.adUserData = adConsent;
        // npa receives the same value as adPersonalization and adUserData.
        this.npa = adConsent;

        // Only raises acceptance to 1; false leaves an earlier value, including -2, untouched.
        if (acceptedTOS) {
            this.acceptedTOS = 1;
        }
        // Logged after every field is written, so the line shows the final stored state.
        Logger.log("properties", "set client side. " +
                "isUserInEEA: " + this.isUserInEEA +
                " marketingPermission: " + this.marketingPermission +
                " adPersonalization: " + this.adPersonalization +
                " adUserData: " + this.adUserData +
                " npa: " + this.npa +
                " googleAnalyticsPermission: " + this.googleAnalyticsPermission +
                " facebookAnalyticsPermission: " + this.facebookAnalyticsPermission);
    }

}

/*
 * Holds one user's profile as Jackson maps it to and from JSON. Annotated accessors name the JSON
 * keys, and @JsonIgnore members stay out of the mapping. Each date key keeps the raw string beside
 * a parsed Date, and the raw string is what gets written back, so the server's format survives a
 * round trip. The last-action time and the Facebook flag also consult the SessionManager
 * singleton, keyed by this profile's slug. Profiles sort naturally by distance and then slug; a
 * separate comparator orders them for marketing placement.
 */
package com.example.myapp.DataServices.DataModel;

import Log2.DateTextFormatter;

import age.AgeCalculator;
import age.AgeResult;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.myapp.Analytics.ErrorReporter;
import com.example.myapp.DataServices.DataAdapter.CustomJsonParser.CustomDateParser;
import com.example.myapp.DataServices.DataModel.Chat.MarketingMessageContent;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.GenderIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.HiddenGalleryStatusIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.NotificationDeviceTokenTypeIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.VoteIdentifier;
import com.example.myapp.DataServices.DataModel.userProfile.UserProfileImage;
import com.example.myapp.DataServices.DataModel.userProfile.UserProfilePreferences;
import com.example.myapp.DataServices.DataModel.userProfile.UserProfileProperties;
import com.example.myapp.DataServices.DataModel.userProfile.UserProfileSettings;
import com.example.myapp.DataServices.DataServiceClient;
import com.example.myapp.DataServices.SessionManager;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UserProfile implements Cloneable, Comparable<UserProfile>, Serializable{
    /**
     * Online-state code cached by the last call to updateAndGetLastActionDate; it stays -1 until
     * then. equals compares it only when checkIdState is true.
     */
    private int lastUsedOnlineStateIdentifier = -1;
    /**
     * Sort key for COMPARATOR_MARKETING_INDEX. It is -1 until setMarketingIndex is called and is
     * not part of the hash code.
     */
    private int marketingIndex = -1;
    private double distance = 0d;
    private boolean isNew = false;
    /**
     * Local flag only: it is ignored by JSON and left out of both equals and hashCode.
     */
    private boolean isFromDisk = false;
    /**
     * Starts as an empty string, so the slug tie-break and the SessionManager lookups have a value
     * before JSON supplies one.
     */
    private String slug = "";
    private String username = "";
    private String displayName = "";
    private String city = "";

    /**
     * Orders by ascending distance and breaks ties by the slug's natural string order. For
     * example, two profiles at distance 2.5 with slugs "b" and "a" put "a" first; compareTo
     * delegates here.
     */
    public static final Comparator<UserProfile> COMPARATOR_USER_PROFILE_DISTANCE = (u1,u2)->{
        int rslt;
        if((rslt = Double.compare(u1.distance, u2.distance)) != 0){
            return rslt;
        }
        return u1.slug.compareTo(u2.slug);
    };
    /**
     * Orders by ascending marketing index. On an equal index, a profile without a message sorts
     * first, then the lower message id, then the lower id of the first visual. A null on either
     * side compares as equal.
     */
    public static final Comparator<UserProfile> COMPARATOR_MARKETING_INDEX = new Comparator<UserProfile>(){
        @Override
        public int compare(UserProfile u1,UserProfile u2){
            if(u1 != null && u2 != null) {
                if(u1.getMarketingIndex() > u2.getMarketingIndex()){
                    return 1;
                }else if(u1.getMarketingIndex() == u2.getMarketingIndex()){
                    // A missing message sorts before a present one, so plain profiles lead within
                    // the same index.
                    if(u1.getMarketingMessageContent() == null && u2.getMarketingMessageContent() != null){
                        return -1;
                    }else if(u1.getMarketingMessageContent() != null && u2.getMarketingMessageContent() == null){
                        return 1;
                    }else if(u1.getMarketingMessageContent() == null || u2.getMarketingMessageContent() == null){
                        return 0;
                    }else if(u1.getMarketingMessageContent().getMessageId() > u2.getMarketingMessageContent().getMessageId()){
                        return 1;
                    }else if(u1.getMarketingMessageContent().getMessageId() == u2.getMarketingMessageContent().getMessageId()){
                        // Visual ids are compared only when both messages have a non-null first
                        // visual; otherwise the pair ties.
                        if(u1.getMarketingMessageContent().getVisuals() != null && u1.getMarketingMessageContent().getVisuals().length > 0 && u1.getMarketingMessageContent().getVisuals()[0] != null
                          && u2.getMarketingMessageContent().getVisuals() != null && u2.getMarketingMessageContent().getVisuals().length > 0 && u2.getMarketingMessageContent().getVisuals()[0] != null){
                            if(u1.getMarketingMessageContent().getVisuals()[0].getId() > u2.getMarketingMessageContent().getVisuals()[0].getId()){
                                return 1;
                            }else if(u1.getMarketingMessageContent().getVisuals()[0].getId() < u2.getMarketingMessageContent().getVisuals()[0].getId()){
                                return -1;
                            }else{
                                return 0;
                            }
                        }else{
                            return 0;
                        }
                    }else{
                        // Reached when u1's message id is the lower one.
                        return -1;
                    }
                }else{
                    // Reached when u1's marketing index is the lower one.
                    return -1;
                }
            }else{
                return 0;
            }
        }
    };

    private UserProfileImage avatar;
    private UserProfileProperties properties;
    private UserProfilePreferences preferences;
    private UserProfileSettings settings;
    private UserProfileImage[] gallery;
    private Date birthday;
    private Date registrationAt;
    private Date lastActionAt;
    private Date lastVisit;
    private Date createdAt;
    /**
     * Raw date strings exactly as received. The JSON getters return these rather than reformatting
     * the parsed Dates.
     */
    private String unparsedBirthday, unparsedRegistrationAt, unparsedLastActionAt, unparsedLastVisit, unparsedcreatedAt;
    private String[] similarities;
    private String email;
    private String relationship;
    private String slogan;
    private String zipCode;
    private String country;
    private String description;
    private String hiddenGalleryStatus;
    private String timezone;
    private String language;
    private String lastNotificationDeviceId;
    /**
     * Gender is the numeric code from JSON; setGenderIdentifier stores an enum ordinal in the same
     * field.
     */
    private int gender, hiddenGalleryPrice;
    private int lastNotificationDeviceIdType;
    private boolean isPremium, isUnlocked, isEmailAnonymous, fbConnected;
    private MarketingMessageContent marketingMessageContent;


    public UserProfile() {
    }

    @Override
    public int hashCode() {
        // Scalars and objects go through Objects.hash. lastActionAt, the marketing fields and the
        // online-state code are left out, so profiles that differ only there hash alike.
        int result = Objects.hash(avatar, properties, preferences, settings, birthday, registrationAt,
          lastVisit, createdAt, unparsedBirthday, unparsedRegistrationAt, unparsedLastActionAt, unparsedLastVisit, unparsedcreatedAt,
          username, slug, email, city, relationship, slogan, zipCode, country, description, hiddenGalleryStatus,
          gender, hiddenGalleryPrice, isPremium, isUnlocked, isEmailAnonymous, fbConnected, distance, isNew, displayName);
        // Arrays are folded in with Arrays.hashCode so that their contents, not the array
        // identity, affect the result.
        result = 31 * result + Arrays.hashCode(gallery);
        result = 31 * result + Arrays.hashCode(similarities);
        return result;
    }

    @JsonIgnore
    public void setIsFromDisk(boolean isFromDisk){
        this.isFromDisk = isFromDisk;
    }

    @JsonProperty("fb_connected")
    public void setFbConnected(boolean fbConnected){
        this.fbConnected = fbConnected;
    }

    @JsonIgnore
    public void addImageToGallery(UserProfileImage image){
        // A null gallery counts as empty, so adding to it yields a one-element array. A new array
        // replaces the old one, which leaves earlier getGallery results untouched. The ten-image
        // cap of setGallery is not applied here.
        List<UserProfileImage> tempList = new ArrayList<>(gallery != null ? Arrays.asList(gallery) : new ArrayList<UserProfileImage>());
        tempList.add(image);
        gallery = tempList.toArray(new UserProfileImage[0]);
    }

    @JsonIgnore
    public void deleteImageFromGallery(int imgId){
        // Removes only the first image whose id matches. With no match, the contents stay the same
        // but the field still gets a new array.
        List<UserProfileImage> tempList = new ArrayList<>(Arrays.asList(gallery));
        for(int i = 0; i < tempList.size(); i++){
            if(tempList.get(i).getImageId() == imgId){
                // The loop exits straight after removal, so the index shift caused by remove never
                // matters.
                tempList.remove(i);
                break;
            }
        }
        gallery = tempList.toArray(new UserProfileImage[0]);
    }

    @JsonProperty("email_anonymous")
    public void setIsEmailAnonymous(boolean emailAnonymous) {
        this.isEmailAnonymous = emailAnonymous;
    }

    public void setMarketingIndex(int marketingIndex) {
        this.marketingIndex = marketingIndex;
    }

    public void setMarketingMessageContent(MarketingMessageContent marketingMessageContent) {
        this.marketingMessageContent = marketingMessageContent;
    }

    @JsonProperty("preferences")
    public void setPreferences(UserProfilePreferences preferences) {
        this.preferences = preferences;
    }

    @JsonProperty("email_anonymous")
    public boolean isEmailAnonymous() {
        return isEmailAnonymous;
    }

    public int getMarketingIndex() {
        return marketingIndex;
    }

    public MarketingMessageContent getMarketingMessageContent() {
        return marketingMessageContent;
    }

    @JsonProperty("preferences")
    public UserProfilePreferences getPreferences() {
        return preferences;
    }

    @JsonIgnore
    public boolean isFromDisk() {
        return isFromDisk;
    }

    @JsonProperty("fb_connected")
    public boolean isFacebookConnected() {
        // True when the server flag is set, or when SessionManager has this slug stored and
        // reports an active session.
        return fbConnected || (SessionManager.getInstance().isStored(slug) && SessionManager.getInstance().isSessionActive());
    }


    @JsonProperty("relationship")
    public String getRelationship() {
        return relationship;
    }
    
    @JsonProperty("relationship")
    public void setRelationship(String rel) {
        this.relationship = rel;
    }

    @JsonIgnore
    public VoteIdentifier getVoteIdentifier(){
        // Converts the relationship string on each call; setVoteIdentifier writes the string form
        // back, so both views share one field.
        return VoteIdentifier.fromRelationshipString(relationship);
    }

    public void setVoteIdentifier(VoteIdentifier voteIdentifier){
        this.relationship = VoteIdentifier.getStringValueOf(voteIdentifier);
    }
    
    @JsonProperty("city")
    public String getCity() {
        return city;
    }
    
    @JsonProperty("city")
    public void setCity(String city) {
        this.city = city;
    }

    @Nullable
    @JsonIgnore
    public Date getCreatedAt(){return createdAt;}

    @JsonProperty("created_at")
    public void setCreatedAt(String unparsedcreatedAt){
        this.unparsedcreatedAt = unparsedcreatedAt;
        this.createdAt = CustomDateParser.parse(unparsedcreatedAt);
    }

    @Nullable
    @JsonProperty("created_at")
    public String getUnparsedCreatedAt(){return unparsedcreatedAt;}

    @JsonIgnore
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @JsonProperty("last_action_at")
    public String getUnparsedLastActionDate() {
        return unparsedLastActionAt;
    }

    @JsonProperty("last_visit")
    public String getUnparsedLastVisit() {
        return unparsedLastVisit;
    }

    @JsonProperty("birthday")
    public String getUnparsedBirthday() {
        return unparsedBirthday;
    }


    @JsonProperty("country")
    public String getCountry() {
        return country;
    }
    
    @JsonProperty("country")
    public void setCountry(String country) {
        this.country = country;
    }

    @JsonProperty("description")
    public String getDescription() {
        return description;
    }
    
    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }
    
    @JsonIgnore
    public Date getLastVisit() {
        return lastVisit;
    }

    @JsonProperty("last_visit")
    public void setLastVisit(String lastVisit) {
        // A null input clears the raw string but keeps whatever parsed lastVisit was already held.
        this.unparsedLastVisit = lastVisit;
        if(lastVisit != null) {
            this.lastVisit = CustomDateParser.parse(lastVisit);
        }
    }

    @JsonIgnore
    public Date getLastActionDate() {
        return lastActionAt;
    }

    @JsonIgnore
    public Date updateAndGetLastActionDate(){
        final Date latestDate = SessionManager.getInstance().getLatestActionDate(slug, lastActionAt);
        // Takes the session's date when there is no own date or when the session's date is
        // strictly later.
        if(lastActionAt == null || (latestDate != null && lastActionAt.before(latestDate))){
            lastActionAt = latestDate;
        }
        if(lastActionAt == null){
            lastActionAt = new Date();
        }
        lastUsedOnlineStateIdentifier = DateTextFormatter.getOnlineStateIdentifier(lastActionAt);
        return lastActionAt;
    }
    
    @JsonProperty("zip_code")
    public void setZip(String zipCode) {
        this.zipCode = zipCode;
    }
    
    @JsonProperty("zip_code")
    public String getZip() {
        return this.zipCode;
    }
    
    @JsonProperty("language")
    public void setLanguage (String language) {
        this.language = language;
    }
    
    @JsonProperty("language")
    public String getLanguage() {
        return this.language;
    }
    
    @JsonIgnore
    public int getAge() {

        if(this.ageInYears == 0) {

            AgeResult ageResult = AgeCalculator.calculate(this.birthday);

            if (ageResult == null) {
                //nothing provided, use age 18
                return 18;
            }

            this.ageInYears = ageResult.getYears();
        }

        return this.ageInYears;
    }

    @JsonProperty("last_action_at")
    public void setLastActionAt(String lastActionAt) {
        this.unparsedLastActionAt = lastActionAt;
        final Date parsedDate = CustomDateParser.parse(lastActionAt);
        final Date latestDate = SessionManager.getInstance().getLatestActionDate(slug, parsedDate);
        // Use the parsed value when there is no session date, or when the parsed value is not
        // before it.
        if(latestDate == null || (parsedDate != null && !parsedDate.before(latestDate))) {
            this.lastActionAt = parsedDate;
        }else{
            this.lastActionAt = latestDate;
        }
    }
    
    @JsonProperty("type")
    public int getLastRegisteredNotificationDeviceTokenType() {
        return this.lastNotificationDeviceIdType;
    }
    
    @JsonProperty("type")
    public void setLastRegisteredNotificationDeviceTokenType(int type) {
        this.lastNotificationDeviceIdType = type;
    }

    public NotificationDeviceTokenTypeIdentifier getLastRegisteredNotificationDeviceTokenTypeIdentifier(){
        return NotificationDeviceTokenTypeIdentifier.fromInt(lastNotificationDeviceIdType);
    }

    public void setLastRegisteredNotificationDeviceTokenTypeIdentifier(NotificationDeviceTokenTypeIdentifier type) {
        // Stores the enum ordinal in the same int that JSON fills, and fromInt maps it back in the
        // getter.
        this.lastNotificationDeviceIdType = type.ordinal();
    }
    
    @JsonProperty("timezone")
    public void setTimezone(String timezone){
        this.timezone = timezone;
    }
    
    @JsonProperty("timezone")
    public String getTimezone(){
        return this.timezone;
    }
    
    
    @JsonProperty("deviceID")
    public String getLastRegisteredNotificationDeviceToken() {
        return this.lastNotificationDeviceId;
    }
    
    @JsonProperty("deviceID")
    public void setLastRegisteredNotificationDeviceToken(String deviceToken) {
        this.lastNotificationDeviceId = deviceToken;
    }
    
    @JsonProperty("properties")
    public UserProfileProperties getProperties() {
        return properties;
    }
    
    @JsonProperty("properties")
    public void setProperties(UserProfileProperties properties) {
        this.properties = properties;
    }
    
    @JsonProperty("settings")
    public UserProfileSettings getSettings() {
        return settings;
    }
    
    @JsonProperty("settings")
    public void setSettings(UserProfileSettings settings) {
        this.settings = settings;
    }
    
    @JsonProperty("avatar")
    public UserProfileImage getAvatarImage() {
        return this.avatar;
    }
    
    @JsonProperty("avatar")
    public void setAvatarImage(UserProfileImage avatar) {
        this.avatar = avatar;
    }
    
    @JsonIgnore
    public String getAvatarImageUrl() {
        return this.avatar != null ? this.avatar.getUrl() : null;
    }
    
    @JsonIgnore
    public String getAvatarImageUrl(boolean checkForId) {
        if(checkForId) {
            // With checkForId, an avatar whose image id is 0 counts as no image and gives null.
            return this.avatar != null && this.avatar.getImageId() != 0 ? this.avatar.getUrl() : null;
        }
        else {
            return this.getAvatarImageUrl();
        }
    }
    
    /** The URL of the profile image, which is the avatar. */
    @JsonIgnore
    public String getProfileImageUrl() {
        return this.getAvatarImageUrl();
    }

    @JsonProperty("gallery")
    public UserProfileImage[] getGallery() {
        return gallery;
    }

    @JsonProperty("gallery")
    public void setGallery(UserProfileImage[] gallery) {
        // Arrays longer than ten are cut to their first ten entries in a new array; shorter arrays
        // are stored as the same reference.
        if(gallery != null && gallery.length > 10){
            UserProfileImage[] newGallery = new UserProfileImage[10];
            System.arraycopy(gallery, 0, newGallery, 0, newGallery.length);
            gallery = newGallery;
        }
        this.gallery = gallery;
    }

    @JsonProperty("birthday")
    public void setBirthday(String birthdayString) {
        // Null, "true" and "false" all count as a missing birthday.
        if(birthdayString != null && !birthdayString.equals("false") && !birthdayString.equals("true")) {
            this.unparsedBirthday = birthdayString;
            this.birthday = CustomDateParser.parse(birthdayString);
            // Shifts the parsed instant forward by Berlin's UTC offset at that instant, which is
            // one hour in winter and two in summer.
            TimeZone tz = TimeZone.getTimeZone("Europe/Berlin");
            this.birthday = new Date(this.birthday.getTime() + tz.getOffset(this.birthday.getTime()));
        }else{
            // fallback birthday: 30 years (of 365 days) before now
            this.birthday = new Date(System.currentTimeMillis() - 946080000000L);
            final String msg = "birthday was null for slug " + slug;
            ErrorReporter.report(new Throwable(msg), msg);
        }
    }
    
    @JsonIgnore
    public Date getBirthday() {
        return birthday;
    }
    
    @JsonProperty("registration_at")
    public String getUnparsedRegistrationAt() {
        return unparsedRegistrationAt;
    }

    @JsonProperty("registration_at")
    public void setRegistrationAt(String registrationAt) {
        this.unparsedRegistrationAt = registrationAt;
        this.registrationAt = CustomDateParser.parse(registrationAt);
    }

    @JsonIgnore
    public long getMinutesAfterRegistration(){
        if(getRegistrationAt() != null){
            // Uses the server clock from DataServiceClient, and integer division drops partial
            // minutes; for example, 150000 ms gives 2. A registration time later than the server
            // time clamps to 0, and a null registration gives 0.
            long minutes = (DataServiceClient.getInstance().getServerTimeMillis(true) - getRegistrationAt().getTime()) / 60000l;
            return minutes >= 0 ? minutes : 0;
        }else{
            return 0;
        }
    }
    
    @JsonIgnore
    public Date getRegistrationAt() {
        return registrationAt;
    }

    @JsonProperty("email")
    public void setEmail(String email) {
        this.email = email;
    }

    @JsonProperty("email")
    public String getEmail() {
        return this.email;
    }

    @JsonProperty("is_unlocked")
    public void setIsUnlocked(boolean isUnlocked) {
        this.isUnlocked = isUnlocked;
    }

    @JsonProperty("is_unlocked")
    public boolean isUnlocked() {
        return this.isUnlocked;
    }

    @JsonProperty("premium")
    public void setIsPremium(boolean isPremium) {
        this.isPremium = isPremium;
    }
    
    @JsonProperty("premium")
    public boolean getIsPremium() {
        return this.isPremium;
    }

    @JsonProperty("new")
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    
    @JsonProperty("new")
    public boolean isNew() {
        return this.isNew;
    }
    
    @JsonIgnore
    public HiddenGalleryStatusIdentifier getHiddenGalleryStatusIdentifier() {
        return HiddenGalleryStatusIdentifier.fromHiddenGalleryStatusString(this.hiddenGalleryStatus);
    }
    
    @JsonIgnore
    @JsonProperty("hidden_gallery_status")
    public String getHiddenGalleryStatus() {
        return hiddenGalleryStatus;
    }
    
    public void setHiddenGalleryStatusIdentifier(HiddenGalleryStatusIdentifier hiddenGalleryStatusIdentifier) {
        this.hiddenGalleryStatus = HiddenGalleryStatusIdentifier.getStringValueOf(hiddenGalleryStatusIdentifier);
    }
    
    @JsonProperty("hidden_gallery_status")
    public void setHiddenGalleryStatus(String status) {
        this.hiddenGalleryStatus = status;
    }
    
    @JsonIgnore
    public GenderIdentifier getGenderIdentifier() {
        return GenderIdentifier.fromInt(this.gender);
    }
    
    public void setGenderIdentifier(GenderIdentifier genderIdentifier) {
        // Stores the ordinal, which getGenderIdentifier maps back through fromInt.
        this.gender = genderIdentifier.ordinal();
    }
    
    @JsonProperty("gender")
    public int getGender() {
        return this.gender;
    }
    
    @JsonProperty("gender")
    public void setGender(int gender) {
        this.gender = gender;
    }
    
    @JsonProperty("slug")
    public void setSlug(String slug) {

        // A null slug is reported but still stored.
        if(slug == null){
            ErrorReporter.report(new NullPointerException(), "user with username " + username + " has value null as slug");
        }

        this.slug = slug;
    }
    
    @JsonProperty("slug")
    public String getSlug() {
        return this.slug;
    }
    
    @JsonProperty("username")
    public void setUsername(String username) {

        // A null username is reported but still stored.
        if(username == null){
            ErrorReporter.report(new NullPointerException(), "user with slug " + slug + " has value null as username");
        }

        this.username = username;
    }

    @JsonProperty("username")
    public String getUsername() {
        return username;
    }

    @JsonProperty("similarities")
    public String[] getSimilarities() {
        return this.similarities;
    }

    @JsonProperty("similarities")
    public void setSimilarities(String[] similarities) {
        this.similarities = similarities;
    }

    @JsonProperty("displayname")
    public String getDisplayName() {
        // Falls back to username when the display name is null or empty, so serialization then
        // writes the username under displayname.
        if(displayName == null || displayName.isEmpty()){
            return username;
        }
        return this.displayName;
    }

    @JsonProperty("displayname")
    public void setDisplayName(String displayname) {
        this.displayName = displayname;
    }

    @JsonProperty("distance")
    public void setDistance(double distance) {
        this.distance = distance;
    }


    @JsonIgnore
    @JsonProperty("distance")
    public double getDistance() {
        return distance;
    }

    @JsonProperty("slogan")
    public String getSlogan() {
        return slogan;
    }

    @JsonProperty("slogan")
    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    @JsonIgnore
    @JsonProperty("hidden_gallery_price")
    public int getHiddenGalleryPrice() {
        return this.hiddenGalleryPrice;
    }
    
    @JsonProperty("hidden_gallery_price")
    public void setHiddenGalleryPrice(int price) {
        this.hiddenGalleryPrice = price;
    }
    
    @JsonIgnore
    public void setImageAsAvatar(int imgId) {
        // Flags every matching image as avatar and clears the flag on all others. The avatar field
        // points at the gallery object itself, so later edits affect both; if several images
        // match, the last one becomes the avatar.
        List<UserProfileImage> tempGallery = new ArrayList<>(Arrays.asList(gallery));

        for(UserProfileImage image : tempGallery) {
            if(image.getImageId() == imgId) {
                image.setAvatar(true);
                this.setAvatarImage(image);
            }
            else {
                image.setAvatar(false);
            }
        }
        gallery = tempGallery.toArray(new UserProfileImage[0]);
    }

    /**
     * Holds whatever the last updateAndGetLastActionDate call computed, or -1 before any call.
     */
    public int getLastUsedOnlineStateIdentifier() {
        return lastUsedOnlineStateIdentifier;
    }

    @JsonIgnore
    public void updateImage(UserProfileImage image) {
        if(image != null && this.gallery != null) {
            for(int i = 0; i < this.gallery.length; i++) {
                if(this.gallery[i].getImageId() == image.getImageId()) {
                    this.gallery[i] = image;
                    return;
                }
            }
        }
    }

    @Override
    public int compareTo(UserProfile o) {
        // Natural order is distance and then slug, the same as COMPARATOR_USER_PROFILE_DISTANCE.
        return COMPARATOR_USER_PROFILE_DISTANCE.compare(this, o);
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so each Date is copied here to keep time changes
        // from leaking between copies. Arrays, images and nested settings objects stay shared.
        UserProfile userProfile = (UserProfile) super.clone();
        //update fields
        if (birthday != null) {
            userProfile.birthday = new Date(this.birthday.getTime());
        }

        if (registrationAt != null) {
            userProfile.registrationAt = new Date(this.registrationAt.getTime());
        }

        if (lastActionAt != null) {
            userProfile.lastActionAt = new Date(this.lastActionAt.getTime());
        }

        if (lastVisit != null) {
            userProfile.lastVisit = new Date(this.lastVisit.getTime());
        }

        if (createdAt != null) {
            userProfile.createdAt = new Date(this.createdAt.getTime());
        }

        return userProfile;
    }

    @Override
    public boolean equals(Object o) {
        // The default comparison ignores lastActionAt and the online-state code.
        return equals(o, false, false);
    }

    public boolean equals(Object o, boolean dateCheck){
        return equals(o, dateCheck, false);
    }

    /**
     * dateCheck adds lastActionAt to the comparison and checkIdState adds the online-state code.
     * The flag for disk origin, marketing content, language, timezone and device-token fields are
     * never compared.
     */
    public boolean equals(Object o, boolean dateCheck, boolean checkIdState) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserProfile profile = (UserProfile) o;
        return gender == profile.gender && hiddenGalleryPrice == profile.hiddenGalleryPrice && isPremium == profile.isPremium && isUnlocked == profile.isUnlocked && isEmailAnonymous == profile.isEmailAnonymous && fbConnected == profile.fbConnected && Double.compare(profile.distance, distance) == 0 && isNew == profile.isNew && Objects.equals(avatar, profile.avatar) && Objects.equals(properties, profile.properties) && Objects.equals(preferences, profile.preferences) && Objects.equals(settings, profile.settings) && Arrays.equals(gallery, profile.gallery) && Objects.equals(birthday, profile.birthday) && Objects.equals(registrationAt, profile.registrationAt) && (!dateCheck || Objects.equals(lastActionAt, profile.lastActionAt)) && marketingIndex == profile.marketingIndex && (!checkIdState || lastUsedOnlineStateIdentifier == profile.lastUsedOnlineStateIdentifier) && Objects.equals(lastVisit, profile.lastVisit) && Objects.equals(displayName, profile.displayName) && Objects.equals(createdAt, profile.createdAt) && Arrays.equals(similarities, profile.similarities) && Objects.equals(unparsedBirthday, profile.unparsedBirthday) && Objects.equals(hiddenGalleryStatus, profile.hiddenGalleryStatus) && Objects.equals(unparsedRegistrationAt, profile.unparsedRegistrationAt) && Objects.equals(unparsedLastActionAt, profile.unparsedLastActionAt) && Objects.equals(unparsedLastVisit, profile.unparsedLastVisit) && Objects.equals(unparsedcreatedAt, profile.unparsedcreatedAt) && Objects.equals(username, profile.username) && Objects.equals(slug, profile.slug) && Objects.equals(email, profile.email) && Objects.equals(city, profile.city) && Objects.equals(relationship, profile.relationship) && Objects.equals(slogan, profile.slogan) && Objects.equals(zipCode, profile.zipCode) && Objects.equals(country, profile.country) && Objects.equals(description, profile.description);
    }

    /**
     * Cached age in years, ignored by JSON; 0 means it has not been computed yet.
     */
    @JsonIgnore
    private int ageInYears;
}

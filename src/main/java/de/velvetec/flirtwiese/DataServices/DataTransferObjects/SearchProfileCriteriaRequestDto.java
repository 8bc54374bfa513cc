/*
 * Holds the filters for a profile search and maps each one to a JSON key for the request body. The
 * constructor fixes which screen the search comes from, then callers fill filters through setters;
 * anything never set stays null, 0 or false. The named-search flag and the name search term are
 * kept out of the JSON, while the hot_or_not flag is written. Every field is a primitive, String,
 * enum or enum array, so Java serialization of the whole object is not blocked by any field.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.BodyIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.DreamTypeIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.HairColorIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.HairLengthIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;
import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.WantsIdentifier;

import java.io.Serializable;

public class SearchProfileCriteriaRequestDto implements Serializable {

    /**
     * Null until set. The setter stores the caller's array reference without copying, so later
     * changes to that array show up in this request.
     */
    private WantsIdentifier[] searchSelectedInterests;
    private LookingForIdentifier searchLookingFor;
    private LookingForIdentifier searchPeopleLookingFor;
    /**
     * Primitive filters start at 0, 0.0 or false, so an untouched request carries those values
     * rather than nulls.
     */
    private int searchMinAge;
    private int searchMaxAge;
    private float searchMaxDistanceInKm;
    private double searchLatitude;
    private double searchLongitude;
    private String searchEditableLocation;
    private HairLengthIdentifier searchHairLength;
    private HairColorIdentifier searchHairColor;
    private BodyIdentifier searchBody;
    private DreamTypeIdentifier searchType;
    /**
     * The only_* and radar flags all default to false, so every such filter is off in a fresh
     * request.
     */
    private boolean searchOnlyNew;
    private boolean searchOnlyOnline;
    private boolean searchOnlyWithImage;
    private boolean searchOnlyVerified;
    private boolean searchOnlyVip;
    private boolean searchRadar;

    private boolean isNamedSearch;
    private boolean isHotOrNot;
    private String nameSearchTeram;
    /**
     * Has no setter, so the origin screen chosen at construction stays the same for the object's
     * whole life.
     */
    private RequestIdentifier _requestIdentifier;

    /**
     * The only constructor, so every criteria object must name its origin screen up front.
     */
    public SearchProfileCriteriaRequestDto(RequestIdentifier requestIdentifier) {
        this._requestIdentifier = requestIdentifier;
    }

    /**
     * Written under selected_interests as whatever array was set, which may be null or empty.
     */
    @JsonProperty("selected_interests")
    public WantsIdentifier[] getSearchSelectedInterests() {
        return searchSelectedInterests;
    }

    public void setSearchSelectedInterests(WantsIdentifier[] searchSelectedInterests) {
        this.searchSelectedInterests = searchSelectedInterests;
    }

    @JsonProperty("looking_for")
    public LookingForIdentifier getSearchLookingFor() {
        return searchLookingFor;
    }

    public void setSearchLookingFor(LookingForIdentifier searchLookingFor) {
        this.searchLookingFor = searchLookingFor;
    }

    @JsonProperty("people_looking_for")
    public LookingForIdentifier getSearchPeopleLookingFor() {
        return searchPeopleLookingFor;
    }

    public void setSearchPeopleLookingFor(LookingForIdentifier searchPeopleLookingFor) {
        this.searchPeopleLookingFor = searchPeopleLookingFor;
    }

    /**
     * The class keeps any min and max pair it is given; for example 18 and 30 are written as
     * min_age 18 and max_age 30, and no check ties one to the other.
     */
    @JsonProperty("min_age")
    public int getSearchMinAge() {
        return searchMinAge;
    }

    public void setSearchMinAge(int searchMinAge) {
        this.searchMinAge = searchMinAge;
    }

    @JsonProperty("max_age")
    public int getSearchMaxAge() {
        return searchMaxAge;
    }

    public void setSearchMaxAge(int searchMaxAge) {
        this.searchMaxAge = searchMaxAge;
    }

    @JsonProperty("max_distance_in_km")
    public float getSearchMaxDistanceInKm() {
        return searchMaxDistanceInKm;
    }

    public void setSearchMaxDistanceInKm(float searchMaxDistanceInKm) {
        this.searchMaxDistanceInKm = searchMaxDistanceInKm;
    }

    /**
     * Latitude and longitude are doubles written as lat and lon; both stay 0.0 unless set.
     */
    @JsonProperty("lat")
    public double getSearchLatitude() {
        return searchLatitude;
    }

    public void setSearchLatitude(double searchLatitude) {
        this.searchLatitude = searchLatitude;
    }

    @JsonProperty("lon")
    public double getSearchLongitude() {
        return searchLongitude;
    }

    public void setSearchLongitude(double searchLongitude) {
        this.searchLongitude = searchLongitude;
    }

    @JsonProperty("editable_location")
    public String getSearchEditableLocation() {
        return searchEditableLocation;
    }

    public void setSearchEditableLocation(String searchEditableLocation) {
        this.searchEditableLocation = searchEditableLocation;
    }

    @JsonProperty("hair_length")
    public HairLengthIdentifier getSearchHairLength() {
        return searchHairLength;
    }

    public void setSearchHairLength(HairLengthIdentifier searchHairLength) {
        this.searchHairLength = searchHairLength;
    }

    @JsonProperty("hair_color")
    public HairColorIdentifier getSearchHairColor() {
        return searchHairColor;
    }

    public void setSearchHairColor(HairColorIdentifier searchHairColor) {
        this.searchHairColor = searchHairColor;
    }

    @JsonProperty("body")
    public BodyIdentifier getSearchBody() {
        return searchBody;
    }

    public void setSearchBody(BodyIdentifier searchBody) {
        this.searchBody = searchBody;
    }

    /**
     * The DreamTypeIdentifier value is written under the short key type.
     */
    @JsonProperty("type")
    public DreamTypeIdentifier getSearchType() {
        return searchType;
    }

    public void setSearchType(DreamTypeIdentifier searchType) {
        this.searchType = searchType;
    }

    @JsonProperty("only_new")
    public boolean isSearchOnlyNew() {
        return searchOnlyNew;
    }

    public void setSearchOnlyNew(boolean searchOnlyNew) {
        this.searchOnlyNew = searchOnlyNew;
    }

    @JsonProperty("only_online")
    public boolean isSearchOnlyOnline() {
        return searchOnlyOnline;
    }

    public void setSearchOnlyOnline(boolean searchOnlyOnline) {
        this.searchOnlyOnline = searchOnlyOnline;
    }

    @JsonProperty("only_with_image")
    public boolean isSearchOnlyWithImage() {
        return searchOnlyWithImage;
    }

    public void setSearchOnlyWithImage(boolean searchOnlyWithImage) {
        this.searchOnlyWithImage = searchOnlyWithImage;
    }

    @JsonProperty("only_verified")
    public boolean isSearchOnlyVerified() {
        return searchOnlyVerified;
    }

    public void setSearchOnlyVerified(boolean searchOnlyVerified) {
        this.searchOnlyVerified = searchOnlyVerified;
    }

    @JsonProperty("only_vip")
    public boolean isSearchOnlyVip() {
        return searchOnlyVip;
    }

    public void setSearchOnlyVip(boolean searchOnlyVip) {
        this.searchOnlyVip = searchOnlyVip;
    }

    @JsonProperty("radar")
    public boolean isSearchRadar() {
        return searchRadar;
    }

    public void setSearchRadar(boolean searchRadar) {
        this.searchRadar = searchRadar;
    }

    /**
     * Getting, if search is made named (by user name)
     *
     * @return - True, if search is made named, false otherwise
     */
    @JsonIgnore
    public boolean isNamedSearch() {
        return isNamedSearch;
    }

    /**
     * Setting, if search is made named (user search user name)
     *
     * @param namedSearch - True, if search is made named, false otherwise
     */
    @JsonIgnore
    public void setIsNamedSearch(boolean namedSearch) {
        isNamedSearch = namedSearch;
    }

    /**
     * Getting, if search is for HotOrNot browser
     *
     * @return - True, if search is made for HotOrNot browser, false otherwise
     */
    @JsonProperty("hot_or_not")
    public boolean isHotOrNot() {
        return isHotOrNot;
    }

    /**
     * Setting, if search is for HotOrNot browser
     *
     * @param hotOrNot - True, if search is made for HotOrNot browser, false otherwise
     */
    public void setIsHotOrNot(boolean hotOrNot) {
        isHotOrNot = hotOrNot;
    }

    /**
     * Getting search term (user name, if search is named)
     *
     * @return - Search term (user name)
     */
    @JsonIgnore
    public String getNameSearchTerm() {
        return nameSearchTeram;
    }

    /**
     * Setting search term (user name, if search is named)
     *
     * @param term - Search term (user name)
     */
    @JsonIgnore
    public void setNameSearchTeram(String term) {
        nameSearchTeram = term;
    }

    /**
     * Getting the identifier of the screen this request was made from
     *
     * @return RequestIdentifier - current request identifier
     */
    public RequestIdentifier getRequestIdentifier() {
        return _requestIdentifier;
    }

    /**
     * Marks which screen built the request; FromHotOrNot and FromRadar sit next to the hot_or_not
     * and radar flags, but nothing in this class links them.
     */
    public enum RequestIdentifier
    {
        FromFlirtFinder,
        FromHotOrNot,
        FromRadar
    }
}

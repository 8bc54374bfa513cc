package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;
import de.velvetec.flirtwiese.DataServices.DataTransferObjects.SearchProfileCriteriaRequestDto;

/**
 * Holds the search results together with the criteria that produced them.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class SearchProfilesResponse extends ResponseBase {
    // ****************************
    // Members
    // ****************************

    //region Fields
    UserProfile[] _profileList;
    SearchProfileCriteriaRequestDto _originalSearchCriteria;
    //endregion

    // ****************************
    // Properties
    // ****************************

    //region Properties
    public UserProfile[] getProfileList(){
        return _profileList;
    }

    /**
     * Profiles arrive under "profiles". A missing key leaves null, not an empty array.
     */
    @JsonProperty("profiles")
    public void setProfileList(UserProfile[] profiles) {
        _profileList = profiles;
    }

    /**
     * Returns the original criteria used for creating this result set.
     *
     * @return Returns the original criteria used for creating this result set.
     */
    public SearchProfileCriteriaRequestDto getOriginalSearchCriteria() {
        return _originalSearchCriteria;
    }

    /**
     * Sets the original search criteria for this result set.
     *
     * @param searchProfileCriteriaRequestDto the criteria used for the search
     */
    public void setriginalSearchCriteria(SearchProfileCriteriaRequestDto searchProfileCriteriaRequestDto) {
        _originalSearchCriteria = searchProfileCriteriaRequestDto;
    }
    //endregion
}

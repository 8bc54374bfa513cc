/*
 * Carries one page of profile search results: the limit, offset and total counts plus the
 * profiles, each set by Jackson through a @JsonSetter key. The fields are package-private, so code
 * in this package can also reach them without the accessors. Absent counts stay 0 and absent
 * profiles stay null.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.DataServices.DataModel.UserProfile;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;
import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchProfilesResponse extends ResponseBase {

    int _limit;

    public int getLimit() {
        return _limit;
    }

    @JsonSetter("limit")
    public void setLimit(int limit) {
        _limit = limit;
    }

    int _offset;

    public int getOffset() {
        return _offset;
    }

    @JsonSetter("offset")
    public void setOffset(int offset) {
        _offset = offset;
    }

    int _total;

    public int getTotal() {
        return _total;
    }

    @JsonSetter("total")
    public void setTotal(int total) {
        _total = total;
    }

    ArrayList<UserProfile> _profiles;

    public ArrayList<UserProfile> getProfiles() {
        return _profiles;
    }

    /**
     * Requires a non-null array, because Arrays.asList rejects null; copying the array into a new
     * ArrayList gives a list that can grow and does not write through to the array.
     */
    @JsonSetter("list")
    public void setProfiles(UserProfile[] profiles) {
        _profiles = new ArrayList<UserProfile>(Arrays.asList(profiles));
    }
}

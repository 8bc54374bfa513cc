/*
 * Jackson target for a page of profiles: the list key fills an ArrayList of UserProfile, and
 * toString prints the whole page.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.DataServices.DataModel.UserProfile;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;

import java.util.ArrayList;

/**
 * One page of a profile list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileListResponse extends ResponseBase {
    private ArrayList<UserProfile> list;

    public ArrayList<UserProfile> getList() {
        return list;
    }

    public void setList(ArrayList<UserProfile> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // Relies on ArrayList.toString, which calls each profile's toString; an empty page prints
        // UserProfileListResponse{list=[]} and a missing list prints list=null.
        return "UserProfileListResponse{list=" + list + "}";
    }
}

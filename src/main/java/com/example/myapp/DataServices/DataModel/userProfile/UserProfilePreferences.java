package com.example.myapp.DataServices.DataModel.userProfile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The own profile's preferences.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfilePreferences implements Serializable {
}

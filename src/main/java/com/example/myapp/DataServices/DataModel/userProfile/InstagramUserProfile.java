package com.example.myapp.DataServices.DataModel.userProfile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The Instagram profile of the own user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstagramUserProfile implements Serializable {
}

/*
 * Names a list of UserProfileImage as a concrete class, so a JSON array of images deserializes
 * straight into it with its element type kept.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.DataServices.DataModel.userProfile.UserProfileImage;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImagesResponse extends ArrayList<UserProfileImage>{


}

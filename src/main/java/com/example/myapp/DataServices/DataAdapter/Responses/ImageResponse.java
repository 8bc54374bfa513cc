/*
 * Reuses UserProfileImage unchanged as a response type and adds only the rule to skip unknown JSON
 * keys.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.DataServices.DataModel.userProfile.UserProfileImage;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageResponse extends UserProfileImage {
}

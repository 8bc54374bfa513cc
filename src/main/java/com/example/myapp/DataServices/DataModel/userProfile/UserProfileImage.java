package com.example.myapp.DataServices.DataModel.userProfile;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/*
 * This class represents the picture object of a user
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileImage implements Serializable {


    private String url;
    private int id;


    private boolean		hidden; // true = picture is hidden
    private boolean     avatar; // indicating that the picture is currently set as the 'main' profile picture
    private boolean     checked; // indicating that the picture is marked

    // true once the 'checked' value has been set from the received data
    @JsonIgnore
    private boolean                           isCheckedParameterAvailable;


    public UserProfileImage() {}

    // getter
    @JsonProperty	 ("id")
    public int 			getImageId				() { return this.id; }

    @JsonProperty	 ("url")
    public String 			getUrl					() {

        // repair URLs without a scheme
        if(this.url != null) {
            if (url.startsWith("://")) {
                url = "https" + url;
            }

            // a URL without a host gets the image host inserted
            if(this.url.startsWith("https:///pm")){
                this.url = this.url.replace("https://", "https://api-img.photohost.example");
            }
        }

        return this.url;
    }


    @JsonProperty	 ("avatar")
    public boolean 		isAvatar					()	 { return this.avatar; }

    @JsonProperty	 ("checked")
    public boolean 		isChecked				()	   { return this.checked; }

    @JsonIgnore
    public boolean 		isCheckedParameterAvailable				() { return this.isCheckedParameterAvailable; }

    @JsonProperty	 ("hidden")
    public boolean 		isHidden					()    { return this.hidden; }



    @JsonProperty			("id")
    public  void			setId(int i) {
        this.id = i;
    }


    @JsonProperty			("url")
    public  void			setUrl(String s) {
        // A leading "://" gets "https" put in front. null is stored as null.
        if(s != null) {
            if (s.startsWith("://")) {
                this.url = "https" + s;
            } else {
                this.url = s;
            }
        }else{
            this.url = s;
        }
    }


    @JsonProperty	 ("avatar")
    public void               setAvatar(boolean b)    { this.avatar = b; }


    @JsonProperty	("checked")
    public void                setChecked(boolean b)    { this.checked = b;
        // Records that "checked" was present in the data, so a false value can be told apart from
        // a missing one. This flag is not compared in equals.
        isCheckedParameterAvailable = true;
    }


    @JsonProperty	("hidden")
    public void               setHidden(boolean b)    { this.hidden = b; }


    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserProfileImage that = (UserProfileImage) o;
        // A null url makes two distinct instances unequal even when all other fields match. The
        // same instance is still equal to itself.
        return id == that.id &&
                hidden == that.hidden &&
                avatar == that.avatar &&
                checked == that.checked &&
                url != null &&
                url.equals(that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, id, hidden, avatar, checked);
    }
}

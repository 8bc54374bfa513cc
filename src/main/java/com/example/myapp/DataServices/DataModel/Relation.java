/*
 * Pairs a relation id with the profile found under to_profile. The getter and setter for each
 * field share one key, and unknown keys are ignored.
 */
package com.example.myapp.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Relation implements Serializable {
    private UserProfile profile;
    /**
     * Holds 0 when relation_id is missing, because it is a primitive int.
     */
    private int relationId;

    public Relation() {
        super();
    }

    /**
     * The field name profile differs from its JSON key to_profile.
     */
    @JsonProperty("to_profile")
    public UserProfile getProfile() {
        return this.profile;
    }

    @JsonProperty("relation_id")
    public int getRelationId() {
        return this.relationId;
    }

    @JsonProperty("to_profile")
    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    @JsonProperty("relation_id")
    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }
}

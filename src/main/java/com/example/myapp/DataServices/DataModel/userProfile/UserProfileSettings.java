/*
 * Holds a user's search preferences (gender, intention and age range) as ints mapped to JSON keys.
 * gender and intention default to -1, for which the identifier getters return null. The age
 * setters clamp their input, and one intention field serves both the IntentionIdentifier and
 * LeaIntentionIdentifier views.
 */
package com.example.myapp.DataServices.DataModel.userProfile;

import com.example.myapp.DataServices.DataModel.NumericIdentifier.IntentionIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.LeaIntentionIdentifier;
import com.example.myapp.DataServices.DataModel.NumericIdentifier.SearchGenderIdentifier;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileSettings implements Serializable {

    /**
     * -1 marks not set; the identifier getters check for a negative value before calling fromInt.
     */
    int searchGender = -1;
    int intention = -1;
    /**
     * Ages stay 0 when JSON lacks them, because clamping happens only inside the setters.
     */
    int age_from;
    int age_to;

    @JsonProperty("age_from")
    public int getAgeFrom() {
        return age_from;
    }

    @JsonProperty("age_to")
    public int getAgeTo() {
        return age_to;
    }

    @JsonProperty("intention")
    public int getIntention() {
        return intention;
    }

    @JsonProperty("gender")
    public int getSearchGender() {
        return searchGender;
    }

    @JsonProperty("age_from")
    public void setAge_from(int age_from) {
        // Raises values below 18 to 18, so 16 becomes 18; there is no upper bound here, so 150 is
        // kept.
        this.age_from = Math.max(age_from, 18);
    }

    @JsonProperty("age_to")
    public void setAge_to(int age_to) {
        // Caps values above 99, so 120 becomes 99; low values such as 5 pass through.
        this.age_to = Math.min(age_to, 99);
    }

    /**
     * Any negative intention, not only -1, returns null.
     */
    public IntentionIdentifier getIntentionIdentifier() {
        if(intention>=0){
            return IntentionIdentifier.fromInt(intention);
        } else {
            return null;
        }
    }

    public SearchGenderIdentifier getSearchGenderIdentifier() {
        if(searchGender>=0){
            return SearchGenderIdentifier.fromInt(searchGender);
        } else {
            return null;
        }
    }

    @JsonProperty("intention")
    public void setIntention(int intention) {
        this.intention = intention;
    }
    /**
     * Both intention setters write the same field, so the stored ordinal is read back through
     * whichever identifier getter the caller uses.
     */
    public void setIntentionIdentifier(IntentionIdentifier intentionIdentifier) {
        this.intention = intentionIdentifier.ordinal();
    }
    public void setLeaIntentionIdentifier(LeaIntentionIdentifier intentionIdentifier) {
        this.intention = intentionIdentifier.ordinal();
    }

    @JsonProperty("gender")
    public void setSearchGender(int searchGender) {
        this.searchGender = searchGender;
    }
    public void setSearchGenderIdentifier(SearchGenderIdentifier searchGenderIdentifier) {
        this.searchGender = searchGenderIdentifier.ordinal();
    }

    /**
     * Shares the intention field and its -1 check with getIntentionIdentifier, but maps the number
     * through LeaIntentionIdentifier.
     */
    public LeaIntentionIdentifier getLeaIntentionIdentifier() {
        if(intention>=0){
            return LeaIntentionIdentifier.fromInt(intention);
        } else {
            return null;
        }
    }
}

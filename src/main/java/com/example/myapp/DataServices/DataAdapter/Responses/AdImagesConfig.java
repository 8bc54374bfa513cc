/*
 * Holds five image strings read from a nested JSON object: a match teaser image and male and
 * female placeholders, each placeholder also in a blurred form. Jackson fills each private field
 * through its annotated setter, which maps a snake_case key such as placeholder_male_blurred onto
 * the setter, and the getters read the fields back. A key absent from the JSON leaves its field
 * null, so callers must handle a missing image.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Keys without a matching setter are skipped instead of making deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdImagesConfig extends ResponseBase {

    private String _matchTeaserImage;

    public String getMatchTeaserImage() {
        return _matchTeaserImage;
    }

    @JsonProperty("match_teaser")
    public void setMatchTeaserImage(String matchTeaserImage) {
        _matchTeaserImage = matchTeaserImage;
    }

    private String _placeholderMale;

    public String getPlaceholderMale() {
        return _placeholderMale;
    }

    @JsonProperty("placeholder_male")
    public void setPlaceholderMale(String placeholderMale) {
        _placeholderMale = placeholderMale;
    }

    private String _placeholderFemale;

    public String getPlaceholderFemale() {
        return _placeholderFemale;
    }

    @JsonProperty("placeholder_female")
    public void setPlaceholderFemale(String placeholderFemale) {
        _placeholderFemale = placeholderFemale;
    }

    private String _placeholderMaleBlured;

    public String getPlaceholderMaleBlured() {
        return _placeholderMaleBlured;
    }

    /**
     * The JSON key spells blurred with two r's while the Java members use Blured, so keep the
     * annotation value when renaming members.
     */
    @JsonProperty("placeholder_male_blurred")
    public void setPlaceholderMaleBlured(String placeholderMaleBlured) {
        _placeholderMaleBlured = placeholderMaleBlured;
    }

    private String _placeholderFemaleBlured;

    public String getPlaceholderFemaleBlured() {
        return _placeholderFemaleBlured;
    }

    @JsonProperty("placeholder_female_blurred")
    public void setPlaceholderFemaleBlured(String placeholderFemaleBlured) {
        _placeholderFemaleBlured = placeholderFemaleBlured;
    }
}

/*
 * Holds the image references from the ad images part of the configuration. Jackson fills each one
 * from the snake_case key on its setter. Unknown keys are skipped instead of failing
 * deserialisation, and any key the server leaves out keeps its field null.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AdImagesConfig extends ResponseBase {

    private String _matchTeaserImage;
    private String _placeholderMale;
    private String _placeholderMaleBlured;
    private String _placeholderFemale;
    private String _placeholderFemaleBlured;

    public String getMatchTeaserImage() {
        return _matchTeaserImage;
    }

    /**
     * The server key "match_teaser" feeds the property exposed as getMatchTeaserImage.
     */
    @JsonProperty("match_teaser")
    public void setMatchTeaserImage(String matchTeaserImage) {
        _matchTeaserImage = matchTeaserImage;
    }

    public String getPlaceholderMale() {
        return _placeholderMale;
    }

    @JsonProperty("placeholder_male")
    public void setPlaceholderMale(String placeholderMale) {
        _placeholderMale = placeholderMale;
    }

    public String getPlaceholderMaleBlured() {
        return _placeholderMaleBlured;
    }

    /**
     * The method name spells "Blured" while the JSON key spells "blurred"; only the key has to
     * match the server's field.
     */
    @JsonProperty("placeholder_male_blurred")
    public void setPlaceholderMaleBlured(String placeholderMaleBlured) {
        _placeholderMaleBlured = placeholderMaleBlured;
    }

    public String getPlaceholderFemale() {
        return _placeholderFemale;
    }

    @JsonProperty("placeholder_female")
    public void setPlaceholderFemale(String placeholderFemale) {
        _placeholderFemale = placeholderFemale;
    }

    public String getPlaceholderFemaleBlured() {
        return _placeholderFemaleBlured;
    }

    /**
     * The same spelling split applies here; the key "placeholder_female_blurred" is what the
     * server sends.
     */
    @JsonProperty("placeholder_female_blurred")
    public void setPlaceholderFemaleBlured(String placeholderFemaleBlured) {
        _placeholderFemaleBlured = placeholderFemaleBlured;
    }

}

/*
 * Request body that marks a stream as viewed, sending the stream kind as a string under type.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.StreamIdentifier;

/**
 * ignoreUnknown makes Jackson skip extra keys when reading JSON into this class instead of
 * failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SetViewedRequestDto {

    private String type;

    /**
     * Stores the enum ordinal as decimal text; for example, a constant with ordinal 2 becomes "2".
     * A null argument throws NullPointerException.
     */
    public SetViewedRequestDto(StreamIdentifier type) {
        this.type = String.valueOf(type.ordinal());
    }

    @JsonProperty("type")
    public String getStreamType() {
        return type;
    }

    /**
     * Takes the raw string, so callers using it bypass the ordinal conversion done in the
     * constructor.
     */
    @JsonProperty("type")
    public void setStreamType(String _type) {
        this.type = _type;
    }
}

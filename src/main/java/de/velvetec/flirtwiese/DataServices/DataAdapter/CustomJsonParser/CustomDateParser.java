/*
 * Jackson deserializer that turns a JSON date string into a java.util.Date using Jackson's
 * StdDateFormat. If the text cannot be parsed, it returns the current time instead, so one bad
 * date does not fail the whole deserialization.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.CustomJsonParser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.util.StdDateFormat;

import java.io.IOException;
import java.util.Date;

public class CustomDateParser extends JsonDeserializer<Date> {

    /**
     * Created once in the constructor and reused for every value this deserializer instance
     * parses.
     */
    StdDateFormat _formatter;

    public CustomDateParser() {
        _formatter = new StdDateFormat();
    }

    @Override
    public Date deserialize(JsonParser jp, DeserializationContext ctxt)
            throws IOException, JsonProcessingException {

        String jsonDate = jp.getText();
        // Preset to the current time, and kept as the result whenever parse throws.
        Date dateToReturn = new Date();

        try {
            dateToReturn = _formatter.parse(jsonDate);
        }
        catch (Exception e) {
            // unparseable dates fall back to the current date
        }

        return dateToReturn;
    }
}

/*
 * Writes a Date as a day-only JSON string and drops the time of day.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.CustomJsonParser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Jackson serializer that writes a birthday as "yyyy-MM-dd" in the device time zone, the form
 * the server expects for "dob".
 */
public class SettingsBirthdayDateSerializer extends JsonSerializer<Date> {

    /**
     * Example: 1990-05-04 at 23:30 on the device writes "1990-05-04", while the same instant
     * formatted in a zone two hours ahead would give "1990-05-05".
     */
    @Override
    public void serialize(Date value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // A new formatter per call, because SimpleDateFormat is not thread-safe.
        gen.writeString(new SimpleDateFormat("yyyy-MM-dd").format(value));
    }
}

/*
 * A single static helper that turns date text into a Date through Jackson's StdDateFormat, which
 * reads ISO-8601 style text.
 */
package com.example.myapp.DataServices.DataAdapter.CustomJsonParser;

import com.fasterxml.jackson.databind.util.StdDateFormat;

import java.util.Date;

/**
 * Reads a date from the server's text with StdDateFormat, like the program's CustomDateParser.
 */
public class CustomDateParser {

    /**
     * Returns null for a null text and, like the program's parser, the current date for an
     * unparseable one.
     */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            // A new StdDateFormat on each call means no DateFormat instance is shared between
            // threads.
            return new StdDateFormat().parse(text);
        } catch (Exception e) {
            // Example: "not a date" returns the time of the call, which callers cannot tell apart
            // from a real current timestamp.
            return new Date();
        }
    }
}

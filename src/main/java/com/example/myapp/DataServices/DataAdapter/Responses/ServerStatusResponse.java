/*
 * Carries a server status message: a title and a description, each with a key, plus a numeric
 * option and string parameters, all bound from JSON keys. getFormattedParam parses each parameter
 * as a date and formats it as short date and time text in the app's current locale. getParam
 * returns the raw strings.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.ResponseBase;
import Log2.DateTextFormatter;
import Log2.Logger;

import android.content.res.Configuration;

import com.example.myapp.MyApplication;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerStatusResponse extends ResponseBase {

    private String description;
    private String descriptionKey;
    private String[] param;
    private String title;
    private String titleKey;
    private int option;

    public String getDescription() {
        return description;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    /**
     * Builds a new array of the same length instead of changing param, so getParam keeps returning
     * the unformatted values.
     */
    public String[] getFormattedParam() {
        if (param != null && param.length > 0) {
            //get formatted date
            String[] formattedParam = new String[param.length];
            for (int i = 0; i < param.length; i++) {
                Date date = DateTextFormatter.parseDate(param[i]);

                // The configuration is read again for every element. The first configured locale
                // is used when present, otherwise the JVM default locale.
                Configuration config = MyApplication.getInstance().getResources().getConfiguration();
                Locale current;
                if(config != null && config.getLocales().size() > 0 && config.getLocales().get(0) != null)
                    current = config.getLocales().get(0);
                else
                    current = Locale.getDefault();

                // SHORT for both date and time gives the locale's compact numeric form of the
                // parsed date.
                String dateWithCurrentFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, current).format(date);
                formattedParam[i] = dateWithCurrentFormat;

                Logger.log("requestServerState", "getFormattedParam[" + i + "]: " + formattedParam[i]);
            }
            Logger.log("requestServerState", "getFormattedParam length: " + formattedParam.length);
            return formattedParam;
        } else {
            // A null or empty param is returned unchanged, so callers can receive null here.
            return param;
        }
    }

    public int getOption() {
        return option;
    }

    public String[] getParam() {
        return param;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleKey() {
        return titleKey;
    }

    @JsonProperty("description")
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The description and title keys arrive in snake case as description_key and title_key.
     */
    @JsonProperty("description_key")
    public void setDescriptionKey(String descriptionKey) {
        this.descriptionKey = descriptionKey;
    }

    @JsonProperty("option")
    public void setOption(int option) {
        this.option = option;
    }

    @JsonProperty("param")
    public void setParam(String[] param) {
        this.param = param;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("title_key")
    public void setTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }
}

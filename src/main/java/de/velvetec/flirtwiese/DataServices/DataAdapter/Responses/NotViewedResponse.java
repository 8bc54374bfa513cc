/*
 * Wraps a list of NotViewed items that Jackson fills from the JSON result key through setVisits.
 * The getter carries no annotation. Unlike most replies here, this class implements Serializable
 * directly rather than extending ResponseBase.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.NotViewed;

import java.io.Serializable;
import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotViewedResponse implements Serializable {

    //region Fields
    private ArrayList<NotViewed> notViewed;
    //endregion

    //region Properties

    public ArrayList<NotViewed> getNotViewedList() {
        return notViewed;
    }

    @JsonProperty("result")
    public void setVisits(ArrayList<NotViewed> notViewed) {
        this.notViewed = notViewed;
    }
    //endregion
}

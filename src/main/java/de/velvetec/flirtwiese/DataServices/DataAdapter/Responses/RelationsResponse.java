/*
 * Binds the relations array of a reply under the relations key, ignoring other keys. The array is
 * stored and returned as it is, so a caller that changes an element of the returned array also
 * changes this response.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.Relation;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RelationsResponse extends ResponseBase {

    // ****************************
    // Members
    // ****************************

    //region Fields
    private Relation[] relations;
    //endregion

    // ****************************
    // Properties
    // ****************************

    //region Properties
    @JsonProperty("relations")
    public Relation[] getRelations() {
        return relations;
    }

    @JsonProperty("relations")
    public void setRelations(Relation[] relations) {
        this.relations = relations;
    }

    //endregion
}

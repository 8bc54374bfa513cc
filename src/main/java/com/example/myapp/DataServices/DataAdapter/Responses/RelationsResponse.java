/*
 * Holds the Relation array read from and written to the JSON key relations, which both accessors
 * name explicitly. An absent key leaves the array null, and the getter returns the stored array
 * itself.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.DataServices.DataModel.Relation;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RelationsResponse extends ResponseBase {
    private Relation[] relations;

    @JsonProperty("relations")
    public Relation[] getRelations(){
        return relations;
    }

    @JsonProperty("relations")
    public void setRelations(Relation[] relations){
        this.relations = relations;
    }
}

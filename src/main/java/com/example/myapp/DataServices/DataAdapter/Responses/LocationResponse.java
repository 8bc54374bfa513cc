/*
 * Overrides the success accessors of GenericResponseBase so that the JSON key result fills a
 * boolean kept in this class's own field, which the overriding isSuccess then reads.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationResponse extends GenericResponseBase {

    private boolean _success;

    @Override
    public boolean isSuccess(){
        return  _success;
    }

    @Override
    @JsonProperty("result")
    public void setSuccess(boolean success){
        _success = success;
    }
}

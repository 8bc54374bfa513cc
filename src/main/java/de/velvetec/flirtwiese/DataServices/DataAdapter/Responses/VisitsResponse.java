/*
 * Wraps the "visits" array of a ResponseBase reply; getVisits returns null when the key is absent,
 * and unknown keys are ignored.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.Visit;

@JsonIgnoreProperties(ignoreUnknown=true)
public class VisitsResponse extends ResponseBase {

	
	private Visit[] visits;


	public Visit[] getVisits() {
		return visits;
	}


	@JsonProperty("visits")
	public void setVisits(Visit[] visits) {
		this.visits = visits;
	}

}

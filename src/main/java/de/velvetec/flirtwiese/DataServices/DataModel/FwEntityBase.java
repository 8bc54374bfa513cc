/*
 * Base for serializable entities that carry a "created_at" date. The setter parses it with
 * CustomDateParser, and the getter exposes it under the same key. Unknown keys are ignored.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import de.velvetec.flirtwiese.DataServices.DataAdapter.CustomJsonParser.CustomDateParser;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FwEntityBase implements Serializable { 
	/**
	 * The public no-argument constructor lets Jackson and subclasses create instances.
	 */
	public FwEntityBase()
	{
		
	}
	private Date dateCreatedAt;
	
	@JsonProperty("created_at")
	public Date getDateCreatedAt() {
		return dateCreatedAt;
	}
	
	@JsonProperty("created_at")
    @JsonDeserialize(using = CustomDateParser.class) 
	public void setDateCreatedAt(Date dateCreatedAt) {
		this.dateCreatedAt = dateCreatedAt;
	}

	
}

package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

/**
 * Wrapper class for a generic response handling
 * 
 * It holds the basic success response object with a payload (maybe empty)
 */
public class GenericResponse extends GenericResponseBase {
	private HashMap<String, HashMap<String, String>> thePayLoad;
	
	public HashMap<String, HashMap<String, String>> getPayLoad()
	{
		return this.thePayLoad;
	}
	
	@JsonProperty("payload")
	public void setPayLoad(Object payLoadObject)
	{
		// A payload that is not a HashMap is dropped and leaves the earlier value. The cast is
		// unchecked, so inner values are not verified as string maps.
		if(payLoadObject != null && payLoadObject instanceof HashMap)
		{
			this.thePayLoad = (HashMap<String, HashMap<String, String>>)payLoadObject;
		}
	}
	
	/**
	 * Check if response has a payload for the given property name. If found
	 * provide it. If not found, return null
	 */
	public HashMap<String, String> getPayloadForPropertyName(String propertyName) {
		// Returns null in three cases: no payload was set, the key is absent, or the key maps to
		// null.
		HashMap<String, String> payloadValue = null;
		if (this.thePayLoad != null && thePayLoad.containsKey(propertyName)) {
			payloadValue = this.thePayLoad.get(propertyName);
		}
		return payloadValue;
	}
}

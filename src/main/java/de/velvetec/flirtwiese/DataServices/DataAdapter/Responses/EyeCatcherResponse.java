/*
 * Holds the eyecatcher list from the "eyecatcher" array and a flag from "is_eyecatcher" that says
 * whether the current user is one. Jackson sets both through the annotated setters.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.EyeCatcher;

@JsonIgnoreProperties(ignoreUnknown=true)
public class EyeCatcherResponse extends ResponseBase {
	private EyeCatcher[] _eyeCatcherList;
	/**
	 * Defaults to false when "is_eyecatcher" is absent.
	 */
	private boolean _currentUserIsEyeCatcher;
	
	/**
	 * Provide list of eyecatchers
	 */
	public EyeCatcher[] getEyeCatcherList()
	{
		return _eyeCatcherList;
	}
	
	@JsonProperty("eyecatcher")
	public void setEyeCatcherList(EyeCatcher[] list)
	{
		_eyeCatcherList = list;
	}
	
	@JsonProperty("is_eyecatcher")
	public void setCurrentUserIsEyeCatcher(boolean yesNo) {
		_currentUserIsEyeCatcher = yesNo;
	}
	
	public boolean getIsEyeCatcher()
	{
		return _currentUserIsEyeCatcher;
	}
}

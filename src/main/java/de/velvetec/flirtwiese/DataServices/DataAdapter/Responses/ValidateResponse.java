/*
 * Turns the server's "payload" map into six boolean flags. Jackson hands the raw payload to
 * setPayLoad, which copies each recognised key into its field, and the is… getters only read those
 * fields. Unknown top-level JSON properties are ignored.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ValidateResponse extends GenericResponseBase {
	private HashMap<String,Boolean> _thePayLoad;
	private boolean _mailNotExists;
	private boolean _mailValid;
	private boolean _passwordValid;
	private boolean _dateValid;
	private boolean _usernameNotExists;
	private boolean _userNameIsValid;
	
	@JsonProperty("payload")
	public void setPayLoad(Object thePayLoad)
	{
		// A null or non-map payload is skipped, so every flag keeps its default of false.
		if(thePayLoad != null)
		{
			if(thePayLoad instanceof HashMap<?, ?>)
			{
				_thePayLoad = (HashMap<String, Boolean>)thePayLoad;
				
				// Keys are matched exactly and case-sensitively, e.g. "mailNotexists" with a
				// lower-case e; a missing key leaves its flag unchanged.
				if(_thePayLoad.containsKey("mailNotexists")){
					_mailNotExists = _thePayLoad.get("mailNotexists");
				}
				if(_thePayLoad.containsKey("mailValid")){
					_mailValid = _thePayLoad.get("mailValid");
				}
				if(_thePayLoad.containsKey("passwordValid")){
					_passwordValid = _thePayLoad.get("passwordValid");
				}
				if(_thePayLoad.containsKey("dateValid")){
					_dateValid = _thePayLoad.get("dateValid");
				}
				// The key "userNotExists" feeds _usernameNotExists.
				if(_thePayLoad.containsKey("userNotExists")){
					_usernameNotExists = _thePayLoad.get("userNotExists");
				}
				if(_thePayLoad.containsKey("usernameValid")){
					_userNameIsValid = _thePayLoad.get("usernameValid");
				}
			}
		}
	}
	
	public boolean isMailValid() {
		return _mailValid;
	}
	public boolean isMailNotExisting() {
		return _mailNotExists;
	}
	public boolean isPasswordValid() {
		return _passwordValid;
	}
	public boolean isDateOfBirthValid() {
		return _dateValid;
	}
	public boolean isUsernameNotExisting() {
		return _usernameNotExists;
	}
	public boolean isUserNameIsValid() {
		return _userNameIsValid;
	}
}

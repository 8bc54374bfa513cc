/*
 * Holds the login reply bound by Jackson: api_key, profile, status and _links map onto the fields
 * through the annotated accessor pairs, and other keys are dropped. After binding,
 * userNeedsBasicSetup reads the raw _links value to tell whether basic_setup still lists
 * mandatory_fields.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.UserProfile;

import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LoginResponse extends ResponseBase {
    private String apiKey;
    private UserProfile userProfile;
    /**
     * Left as Object so any JSON shape binds. Jackson turns a JSON object into a LinkedHashMap, a
     * HashMap subclass, which is what the check in userNeedsBasicSetup expects.
     */
    private Object _links;
    private String _status;

    @JsonProperty("api_key")
    public String getApiKey() { return apiKey; }

    @JsonProperty("api_key")
    public void setApiKey(String apiKey) { this.apiKey = apiKey; }

    @JsonProperty("profile")
    public UserProfile getUserProfile() { return userProfile; }

    @JsonProperty("profile")
    public void setUserProfile(UserProfile userProfile) { this.userProfile = userProfile; }

    @JsonProperty("_links")
    public Object get_links() { return _links; }

    @JsonProperty("_links")
    public void set_links(Object _links) { this._links = _links; }

    @JsonProperty("status")
    public String getStatus() {
        return _status;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this._status = status;
    }

    /**
     * Examines the _links object to decide whether the user still has to
     * fill in the mandatory fields of the basic setup.
     *
     * @return Returns true if "basic_setup" lists "mandatory_fields".
     *         Otherwise false.
     */
    @JsonIgnore
    public boolean userNeedsBasicSetup() {
        boolean needsBasicSetup = false;

        // An absent _links, a JSON array or a scalar fails this test, giving false.
        if (_links != null && _links instanceof HashMap) {
            HashMap<String, HashMap<Object, Object>> linksHashMap = ((HashMap<String, HashMap<Object, Object>>) _links);

            // Only the presence of keys counts. {"basic_setup":{"mandatory_fields":[]}} gives true
            // even with an empty list, while {"basic_setup":{}} gives false.
            if (linksHashMap.containsKey("basic_setup")
                && linksHashMap.get("basic_setup").containsKey("mandatory_fields")){

                needsBasicSetup = true;
            }
        }

        return needsBasicSetup;
    }
}

/*
 * Jackson target for a validation answer. The valid, invalid and conflict arrays bind as public
 * fields and keep their elements as raw JSON nodes. The error data runs from _error_response
 * through ErrorResponse and its _child_error_response to ChildErrorResponse, whose ten FieldError
 * fields each carry an _errors array. Unknown keys are ignored at every level.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.node.ArrayNode;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponseBase;

/**
 * Answer to a validation: the names of the valid, invalid and conflicting fields, and the error
 * response with the errors of each field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidateResponse extends GenericResponseBase {
    /**
     * Public ArrayNode fields need no accessors; each stays null when its key is absent, so a
     * caller checks before iterating.
     */
    public ArrayNode valid;
    public ArrayNode invalid;
    public ArrayNode conflict;
    /**
     * The getter and setter pair names the JSON key _error_response, leading underscore included.
     */
    private ErrorResponse _error_response;

    public ErrorResponse get_error_response() {
        return _error_response;
    }

    public void set_error_response(ErrorResponse errorResponse) {
        this._error_response = errorResponse;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ErrorResponse {
        /**
         * Bound from the key _child_error_response through its setter; null when the answer
         * carries no field errors.
         */
        private ChildErrorResponse _child_error_response;

        public ChildErrorResponse get_child_error_response() {
            return _child_error_response;
        }

        public void set_child_error_response(ChildErrorResponse childErrorResponse) {
            this._child_error_response = childErrorResponse;
        }
    }

    /**
     * The errors of each validated field.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ChildErrorResponse {
        /**
         * No setters exist, so the field visibility ANY on the class is what lets Jackson fill
         * these private fields from keys named like them, such as genderError; a field whose key
         * is absent stays null.
         */
        private FieldError genderError;
        private FieldError searchGenderError;
        private FieldError usernameError;
        private FieldError emailError;
        private FieldError dateOfBirthError;
        private FieldError cityError;
        private FieldError countryError;
        private FieldError zipCodeError;
        private FieldError regLatLonError;
        private FieldError googlePlaceIdError;

        public FieldError getGenderError() {
            return genderError;
        }

        public FieldError getSearchGenderError() {
            return searchGenderError;
        }

        public FieldError getUsernameError() {
            return usernameError;
        }

        public FieldError getEmailError() {
            return emailError;
        }

        public FieldError getDateOfBirthError() {
            return dateOfBirthError;
        }

        public FieldError getCityError() {
            return cityError;
        }

        public FieldError getCountryError() {
            return countryError;
        }

        public FieldError getZipCodeError() {
            return zipCodeError;
        }

        public FieldError getRegLatLonError() {
            return regLatLonError;
        }

        public FieldError getGooglePlaceIdError() {
            return googlePlaceIdError;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FieldError {
        /**
         * Bound from the key _errors; the entries stay raw JSON nodes, so readers pick out the
         * error text themselves.
         */
        private ArrayNode _errors;

        public ArrayNode get_errors() {
            return _errors;
        }

        public void set_errors(ArrayNode errors) {
            this._errors = errors;
        }
    }
}

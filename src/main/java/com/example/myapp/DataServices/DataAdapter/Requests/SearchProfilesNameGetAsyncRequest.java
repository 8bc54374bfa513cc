/*
 * Declares an empty public class with no state and no methods.
 */
package com.example.myapp.DataServices.DataAdapter.Requests;

public class SearchProfilesNameGetAsyncRequest {
}

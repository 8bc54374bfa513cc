/*
 * Subclasses GenericResponse without additions, giving set-viewed replies their own type.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

public class SetViewedResponse extends GenericResponse {
}

package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

/**
 * Class for parsing setViewed response.
 */
public class SetViewedResponse extends GenericResponse {
}

/*
 * Fixes ResponseHandler's type argument to the imported GenericResponse, adding no behaviour of
 * its own.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.GenericResponse;
import com.example.myapp.networking.ResponseHandler;

public class GenericResponseHandler extends ResponseHandler<GenericResponse> {

}

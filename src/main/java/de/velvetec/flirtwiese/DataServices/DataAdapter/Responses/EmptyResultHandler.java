package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

/**
 * Result handling for an empty response.
 */
public class EmptyResultHandler extends ResultHandler<EmptyResponse> {

}

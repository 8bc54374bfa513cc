/*
 * Binds ResultHandler to the location reply without adding behaviour.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class LocationResultHandler extends ResultHandler<LocationResponse> {

}

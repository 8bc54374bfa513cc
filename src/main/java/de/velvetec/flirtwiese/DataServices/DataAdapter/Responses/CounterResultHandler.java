/*
 * Binds ResultHandler to the badge-counter reply without adding behaviour.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class CounterResultHandler extends ResultHandler<CounterResponse> {

}

/*
 * Binds ResultHandler to the eyecatcher reply with no added behaviour.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class EyeCatcherResultHandler extends ResultHandler<EyeCatcherResponse> {

}

/*
 * Result handler type parameterised for basic setup responses.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class BasicSetupResultHandler extends ResultHandler<BasicSetupResponse> {
}

/*
 * The result handler is typed on ConfigResponse itself, not on the container that wraps it.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class ConfigResultHandler extends ResultHandler<ConfigResponse> {
}

/*
 * Binds ResultHandler to the single-image reply without adding behaviour.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class ImageResultHandler extends ResultHandler<ImageResponse> {

}

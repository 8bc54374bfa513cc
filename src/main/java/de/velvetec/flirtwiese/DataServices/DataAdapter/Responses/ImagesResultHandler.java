/*
 * Binds ResultHandler to the image-list reply without adding behaviour.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class ImagesResultHandler extends ResultHandler<ImagesResponse> {

}

package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

/**
 * Result handler for a FacebookLoginResponseDto
 */
public class FacebookResponseHandler extends
		ResultHandler<FacebookLoginResponseDto> {

}

/*
 * Empty subclass that fixes ResultHandler's type parameter to ImageResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class UserProfileImagePutResultHandler extends ResultHandler<ImageResponse>
{
}

/*
 * Empty subclass that fixes ResultHandler's type parameter to LoginResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class LoginResultHandler extends ResultHandler<LoginResponse>
{
}

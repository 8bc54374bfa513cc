/*
 * Empty subclass that fixes ResultHandler's type parameter to ResetPasswordResponse.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class RequestResetPasswordResultHandler extends ResultHandler<ResetPasswordResponse> {
}

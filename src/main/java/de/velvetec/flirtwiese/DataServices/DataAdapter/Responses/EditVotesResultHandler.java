/*
 * Binds ResultHandler to BookmarkResponse, so edit-vote replies are parsed as that type.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class EditVotesResultHandler extends ResultHandler<BookmarkResponse> {

}

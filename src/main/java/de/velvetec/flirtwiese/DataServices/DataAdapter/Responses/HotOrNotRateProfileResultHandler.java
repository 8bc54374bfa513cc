package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

/**
 * Result of "rating" a profile
 */
public class HotOrNotRateProfileResultHandler extends ResultHandler<BookmarksResponse> {

}

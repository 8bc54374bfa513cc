/*
 * Result handler type parameterised for bookmark list responses.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class BookmarksResultHandler extends ResultHandler<BookmarksResponse> {
}

package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

/**
 * Socket payload of "profile_matched": the bookmark that made the match, in the same shape as
 * "profile_bookmarked".
 */
public class SocketProfileMatchedResponse extends SocketProfileBookmarkedResponse {
}

/*
 * Carries new-match, new-vote and new-message counts into LiveStreamManager through its
 * constructor and updateNoticeRelatedValuesFromCounter; it has no visit count.
 */
package de.velvetec.flirtwiese.LiveStream;

/**
 * Values Container for caching the values for Notification management like: Matches, Votes, Messages.
 */
public class NoticeRelatedValueContainer {
    /**
     * Every count stays zero until its setter runs, so an unfilled container resets the manager's
     * counters.
     */
    private int _newMatches;
    private int _newVotes;
    private int _newMessages;

    public NoticeRelatedValueContainer() {
    }

    public int getNewMatches() {
        return _newMatches;
    }

    public void setNewMatches(int newMatches) {
        this._newMatches = newMatches;
    }

    public int getNewVotes() {
        return _newVotes;
    }

    public void setNewVotes(int newVotes) {
        this._newVotes = newVotes;
    }

    public int getNewMessages() {
        return _newMessages;
    }

    public void setNewMessages(int newMessages) {
        this._newMessages = newMessages;
    }
}

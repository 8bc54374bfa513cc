/*
 * Picks which unseen counter decides a tab symbol; General always hides it.
 */
package de.velvetec.flirtwiese.LiveStream;

public enum LiveStreamContext {
    General,
    NewChatMessage,
    NewVote,
    NewMatch,
    NewVisit
}

/*
 * Keys of the argument map sent with a report action.
 */
package de.velvetec.flirtwiese.UserInterface.ReportUser;

public enum ReportUserArg {
    UserProfile,
    Reason,
    Message
}

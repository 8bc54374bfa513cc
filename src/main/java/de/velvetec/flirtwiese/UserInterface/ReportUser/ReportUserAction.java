/*
 * Actions passed to the report callback; reporting is the only one.
 */
package de.velvetec.flirtwiese.UserInterface.ReportUser;

public enum ReportUserAction {
    ReportUser
}

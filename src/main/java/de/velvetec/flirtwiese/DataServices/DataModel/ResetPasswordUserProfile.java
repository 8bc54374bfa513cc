/*
 * Reuses BasicSetupUserProfile unchanged under a distinct type name.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

public class ResetPasswordUserProfile extends BasicSetupUserProfile {
}

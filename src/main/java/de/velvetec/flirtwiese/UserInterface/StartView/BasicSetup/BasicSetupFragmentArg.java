/*
 * Keys naming the basic setup values, from names and birthday to place id.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.BasicSetup;

public enum BasicSetupFragmentArg {

    FirstName, LastName, Birthday, ZipCode, GenderIdentifier, GooglePlaceId
}

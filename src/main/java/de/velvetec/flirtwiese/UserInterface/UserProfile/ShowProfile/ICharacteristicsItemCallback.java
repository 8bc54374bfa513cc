/*
 * Receives a change request as the characteristic's identifier plus a spinner id or row id.
 */
package de.velvetec.flirtwiese.UserInterface.UserProfile.ShowProfile;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.UserCharacteristicsIdentifier;

public interface ICharacteristicsItemCallback {
    void onCharacteristicChangeDesired(UserCharacteristicsIdentifier identifier, long selectedValue);
}

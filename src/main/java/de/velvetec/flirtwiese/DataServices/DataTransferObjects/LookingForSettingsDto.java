/*
 * Plain holder of the looked-for gender and an age range. It implements Serializable so it can
 * travel to and from the dialog, and it has no JSON annotations.
 */
package de.velvetec.flirtwiese.DataServices.DataTransferObjects;

import de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier.LookingForIdentifier;

import java.io.Serializable;

/**
 * Gender and age range the user is looking for, handed to and back from the settings dialog.
 */
public class LookingForSettingsDto implements Serializable {

    /**
     * This stays null until it is set, and Java serialization of this object also needs
     * LookingForIdentifier to be serializable.
     */
    private LookingForIdentifier _lookingForGender;
    /**
     * Both ages default to 0, and no setter checks that minAge stays at or below maxAge.
     */
    private int _minAge;
    private int _maxAge;

    public LookingForIdentifier getLookingForGender() {
        return _lookingForGender;
    }

    public void setLookingForGender(LookingForIdentifier lookingForGender) {
        this._lookingForGender = lookingForGender;
    }

    public int getMinAge() {
        return _minAge;
    }

    public void setMinAge(int minAge) {
        this._minAge = minAge;
    }

    public int getMaxAge() {
        return _maxAge;
    }

    public void setMaxAge(int maxAge) {
        this._maxAge = maxAge;
    }
}

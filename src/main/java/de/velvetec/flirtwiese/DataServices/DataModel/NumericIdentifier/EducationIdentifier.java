/*
 * Education codes, each constant's ordinal matching its numeric code; fromInt turns a received
 * number back into a constant.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

public enum EducationIdentifier
{
    NotStated,
    Training,
    Graduation1,
    Graduation2,
    Graduation3,
    Graduation4,
    Graduation5,
    None,

    /**
     * For internal use only. Represents the count of available education status-codes/identifiers.
     */
    Count;

    /**
     * Decodes 1 to 7, for example 3 to Graduation2; 7 gives None while 0 and any unlisted value,
     * including 8 (Count's ordinal), give NotStated, so "none" and "not stated" stay two distinct
     * answers.
     */
    public static EducationIdentifier fromInt(int identifier)
    {
        EducationIdentifier result;

        switch(identifier)
        {
            case 1:
                result = Training;
                break;
            case 2:
                result = Graduation1;
                break;
            case 3:
                result = Graduation2;
                break;
            case 4:
                result = Graduation3;
                break;
            case 5:
                result = Graduation4;
                break;
            case 6:
                result = Graduation5;
                break;
            case 7:
                result = None;
                break;
            default:
                result = NotStated;
                break;
        }
        return result;
    }
}

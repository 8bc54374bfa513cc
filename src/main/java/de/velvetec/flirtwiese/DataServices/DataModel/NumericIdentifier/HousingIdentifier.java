/*
 * Housing codes whose ordinals match the numbers decoded by fromInt.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

public enum HousingIdentifier
{
    NotStated,
    Parents,
    OwnFlat,
    SharedFlat,
    WithPartner,

    /**
     * For internal use only. Represents the count of available housing status-codes/identifiers.
     */
    Count;

    /**
     * Returns Parents, OwnFlat, SharedFlat or WithPartner for 1 to 4, e.g. 3 gives SharedFlat; any
     * other number, 5 (Count's ordinal) included, becomes NotStated, so the result is never null.
     */
    public static HousingIdentifier fromInt(int identifier)
    {
        HousingIdentifier result;

        switch(identifier)
        {
            case 1:
                result = Parents;
                break;
            case 2:
                result = OwnFlat;
                break;
            case 3:
                result = SharedFlat;
                break;
            case 4:
                result = WithPartner;
                break;
            default:
                result = NotStated;
                break;
        }
        return result;
    }
}

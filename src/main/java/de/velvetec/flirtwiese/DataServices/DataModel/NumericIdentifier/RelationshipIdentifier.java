/*
 * Relationship-status codes with ordinals equal to the numeric codes; fromInt decodes a number to
 * one of them.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

public enum RelationshipIdentifier
{
    NotStated,
    Single,
    Coupled,
    Married,
    Divorced,
    Widowed,

    /**
     * For internal use only. Represents the count of available relationship status-codes/identifiers.
     */
    Count;

    /**
     * 0 is listed explicitly but yields NotStated exactly as the default does; 1 to 5 give Single
     * through Widowed, e.g. 3 is Married, and 6 (Count's ordinal) or any other number also gives
     * NotStated.
     */
    public static RelationshipIdentifier fromInt(int identifier) {
        RelationshipIdentifier result;
        switch(identifier)
        {
            case 0:
                result = NotStated;
                break;
            case 1:
                result = Single;
                break;
            case 2:
                result = Coupled;
                break;
            case 3:
                result = Married;
                break;
            case 4:
                result = Divorced;
                break;
            case 5:
                result = Widowed;
                break;
            default:
                result = NotStated;
        }

        return result;
    }
}

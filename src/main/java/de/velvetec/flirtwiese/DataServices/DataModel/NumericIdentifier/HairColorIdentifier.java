/*
 * Hair-colour codes with ordinals equal to their numeric values; fromInt is the reverse mapping
 * from a number to a constant.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

public enum HairColorIdentifier
{
    NotStated,
    Black,
    Brown,
    Blond,
    Red,
    DarkBlond,
    DarkBrown,
    Colored,

    /**
     * For internal use only. Represents the count of available hair color status-codes/identifiers.
     */
    Count;

    /**
     * Values 1 to 7 select Black through Colored, so 5 gives DarkBlond; 0, negatives and 8 or
     * more, Count's ordinal included, yield NotStated, so fromInt(c.ordinal()) returns c for every
     * constant except Count.
     */
    public static HairColorIdentifier fromInt(int identifier)
    {
        HairColorIdentifier result;

        switch(identifier)
        {
            case 1:
                result = Black;
                break;
            case 2:
                result = Brown;
                break;
            case 3:
                result = Blond;
                break;
            case 4:
                result = Red;
                break;
            case 5:
                result = DarkBlond;
                break;
            case 6:
                result = DarkBrown;
                break;
            case 7:
                result = Colored;
                break;
            default:
                result = NotStated;
                break;
        }
        return result;
    }
}

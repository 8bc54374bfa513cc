/*
 * Intention codes, each constant's ordinal equal to the number fromInt decodes, from NotStated at
 * 0 to Anything at 8.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

public enum WantsIdentifier
{
    NotStated,
    Adventure,
    Relationship,
    Travel,
    Party,
    Fling,
    Meet_People,
    Flirt,
    Anything,

    /**
     * For internal use only. Represents the count of available intention status-codes/identifiers.
     */
    Count;

    /**
     * Both 0 and the default case yield NotStated, so an unknown number cannot be told apart from
     * a deliberate 0; 1 to 8 give Adventure through Anything, e.g. 6 is Meet_People, and 9
     * (Count's ordinal) is NotStated.
     */
    public static WantsIdentifier fromInt(int identifier) {
        WantsIdentifier result;
        switch(identifier)
        {
            case 0:
                result = NotStated;
                break;
            case 1:
                result = Adventure;
                break;
            case 2:
                result = Relationship;
                break;
            case 3:
                result = Travel;
                break;
            case 4:
                result = Party;
                break;
            case 5:
                result = Fling;
                break;
            case 6:
                result = Meet_People;
                break;
            case 7:
                result = Flirt;
                break;
            case 8:
                result = Anything;
                break;
            default:
                result = NotStated;
        }

        return result;
    }
}

/*
 * Sport-activity codes whose ordinals equal the numbers fromInt decodes.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

public enum SportIdentifier
{
    NotStated,
    No,
    Sometimes,
    Heavy,

    /**
     * For internal use only. Represents the count of available sport status-codes/identifiers.
     */
    Count;

    /**
     * 1, 2 and 3 give No, Sometimes and Heavy; 0, 4 (Count's ordinal) and every other number give
     * NotStated, so No and NotStated remain different answers.
     */
    public static SportIdentifier fromInt(int identifier)
    {
        SportIdentifier result;

        switch(identifier)
        {
            case 1:
                result = No;
                break;
            case 2:
                result = Sometimes;
                break;
            case 3:
                result = Heavy;
                break;

            default:
                result = NotStated;
                break;
        }
        return result;
    }
}

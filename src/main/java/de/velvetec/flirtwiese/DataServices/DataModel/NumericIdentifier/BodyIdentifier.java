/*
 * Lists the body codes a profile may carry, where each constant's ordinal equals its numeric code,
 * and fromInt turns a received code back into a constant.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

public enum BodyIdentifier
{
    NotStated,
    Athletic,
    Slim1,
    Slim2,
    Average,
    LittleChubby,
    Chubby,

    /**
     * For internal use only. Represents the count of available body status-codes/identifiers.
     */
    Count;

    /**
     * Maps 1 to 6 onto Athletic through Chubby, so fromInt(4) gives Average; 0, negatives and
     * anything above 6, including 7 (the ordinal of Count), give NotStated, so Count and null are
     * never returned.
     */
    public static BodyIdentifier fromInt(int identifier)
    {
        BodyIdentifier result;

        switch(identifier)
        {
            case 1:
                result = Athletic;
                break;
            case 2:
                result = Slim1;
                break;
            case 3:
                result = Slim2;
                break;
            case 4:
                result = Average;
                break;
            case 5:
                result = LittleChubby;
                break;
            case 6:
                result = Chubby;
                break;
            default:
                result = NotStated;
                break;
        }

        return result;
    }
}

/*
 * Profession codes, each constant's ordinal being its numeric code; fromInt converts a number back
 * to a constant.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

public enum ProfessionIdentifier
{
    NotStated,
    Employed,
    Official,
    Freelance,
    Pupil,
    Student,
    Trainee,
    Unemployed,
    Pension,

    /**
     * For internal use only. Represents the count of available profession status-codes/identifiers.
     */
    Count;

    /**
     * Handles 1 to 8, Employed through Pension, so fromInt(5) gives Student; 0, negatives and 9 or
     * higher, among them Count's ordinal 9, fall to NotStated, so the method never returns Count
     * or null.
     */
    public static ProfessionIdentifier fromInt(int identifier)
    {
        ProfessionIdentifier result;

        switch(identifier)
        {
            case 1:
                result = Employed;
                break;
            case 2:
                result = Official;
                break;
            case 3:
                result = Freelance;
                break;
            case 4:
                result = Pupil;
                break;
            case 5:
                result = Student;
                break;
            case 6:
                result = Trainee;
                break;
            case 7:
                result = Unemployed;
                break;
            case 8:
                result = Pension;
                break;
            default:
                result = NotStated;
                break;
        }
        return result;
    }
}

/*
 * Names the profile features as constants whose ordinals run from 0 (Relationship) to 10
 * (SportActivity), and fromInt maps such an index back to its constant. The index is the ordinal
 * itself, so inserting or reordering constants changes which number selects which feature.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * This enum describes the supported user characteristics/features.
 */
public enum UserCharacteristicsIdentifier
{
    Relationship,
    Intention,
    Hometown,

    LookingFor,
    Figure,
    Size,
    ChildCount,
    LivingSituation,
    Education,
    Profession,
    SportActivity,

    /**
     * For internal use only. Represents the count of available user characteristics status-codes/identifiers.
     */
    Count;

    /**
     * Each index 0 to 10 returns the constant with that ordinal, e.g. 6 gives ChildCount; unlike
     * the other decoders there is no fallback constant, so 11 (Count's ordinal), negatives and
     * larger numbers return null and callers must check before use.
     */
    public static UserCharacteristicsIdentifier fromInt(int identifier)
    {
        UserCharacteristicsIdentifier result;

        switch(identifier)
        {
            case 0:
                result = Relationship;
                break;
            case 1:
                result = Intention;
                break;
            case 2:
                result = Hometown;
                break;
            case 3:
                result = LookingFor;
                break;
            case 4:
                result = Figure;
                break;
            case 5:
                result = Size;
                break;
            case 6:
                result = ChildCount;
                break;
            case 7:
                result = LivingSituation;
                break;
            case 8:
                result = Education;
                break;
            case 9:
                result = Profession;
                break;
            case 10:
                result = SportActivity;
                break;

            default:
                result = null;
                break;
        }
        return result;
    }
}

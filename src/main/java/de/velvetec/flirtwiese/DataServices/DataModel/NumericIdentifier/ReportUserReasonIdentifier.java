/*
 * Reasons for reporting a user, where each reason's numeric code equals its ordinal, from 0 to 2.
 */
package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

public enum ReportUserReasonIdentifier
{
    ReportUserReason_ObjectionableMaterial,
    ReportUserReason_FakeProfile,
    ReportUserReason_StalkingProfile,

    Count;

    /**
     * Decodes 0 to 2 into the three reasons; any other number returns Count, so fromInt(3) is
     * Count and callers get Count, not null, for unknown input.
     */
    public static ReportUserReasonIdentifier fromInt(int identifier) {
        ReportUserReasonIdentifier result;
        switch (identifier)
        {
            case 0:
                result = ReportUserReason_ObjectionableMaterial;
                break;
            case 1:
                result = ReportUserReason_FakeProfile;
                break;
            case 2:
                result = ReportUserReason_StalkingProfile;
                break;
            default:
                result = Count;
        }
        return  result;
    }
}

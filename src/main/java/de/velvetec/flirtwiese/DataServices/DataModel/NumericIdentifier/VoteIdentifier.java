package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Count is last, so its ordinal equals the number of real values, 4.
 */
public enum VoteIdentifier
{
    NoVote,
    IHaveVotedThisProfile,
    ProfileHasVotedMe,
    Match,

    /**
     * For internal use only. Represents the count of available voting status-codes/identifiers.
     */
    Count
}

package de.velvetec.flirtwiese.DataServices.DataModel.NumericIdentifier;

/**
 * Visits has ordinal 0 with no NotStated slot, and Count's ordinal is 10.
 */
public enum StreamIdentifier
{
    Visits,
    Bookmarks,
    CreditBuy,
    CreditDailyLogin,
    Message,
    Reported,
    Blocked,
    GalleryRequest,
    GalleryAnswer,
    Match,

    /**
     * For internal use only. Represents the count of available stream status-codes/identifiers.
     */
    Count
}

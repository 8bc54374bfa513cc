/*
 * Actions the gift grid reports to its host activity.
 */
package de.velvetec.flirtwiese.UserInterface.Gifts;

public enum GiftFragmentAction {
    hideFragment,
    sendGift
}

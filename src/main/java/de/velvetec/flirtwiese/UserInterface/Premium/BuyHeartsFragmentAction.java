package de.velvetec.flirtwiese.UserInterface.Premium;

// used by the callback interface
public enum BuyHeartsFragmentAction {
    /**
     * The handler also receives an args map that may contain LastSeenPackage.
     */
    ShowHeartsFragment,
}

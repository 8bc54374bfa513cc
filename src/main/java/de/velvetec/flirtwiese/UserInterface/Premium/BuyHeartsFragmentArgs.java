package de.velvetec.flirtwiese.UserInterface.Premium;

// support args definition
public enum BuyHeartsFragmentArgs {

        // the last seen package
    LastSeenPackage,

}

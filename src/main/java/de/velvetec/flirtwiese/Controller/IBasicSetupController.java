package de.velvetec.flirtwiese.Controller;

public interface IBasicSetupController {

    enum BasicSetupControllerViewIdentifier {
        UNSPECIFIED,
        BACK,
        GENDER,
        AGE,
        BIRTHDAY,
        NAME,
        HOMETOWN,
        /**
         * Count's ordinal equals the number of identifiers above it, UNSPECIFIED and BACK
         * included.
         */
        Count
    }

    /**
     * Will be called when the BasicSetup view is about to show up
     *
     * @param viewToShow View, which is about to show up
     */
    void onBasicSetupViewIsShowing(BasicSetupControllerViewIdentifier viewToShow);

    /**
     * Passes the facebook information of the user
     */
    void setFacebookInformation(String facebookId, String facebookAccessToken);
}

package de.velvetec.flirtwiese.UserInterface.StartView.GeneralTermsAndDataPrivacy;

/**
 * Definition der Schnittstelle für alle Zugriffe unseres fragments auf die übergeordnete Activity
 * Die Activity kann nur die hier definierten Funktionen aufrufen...
 */
public interface IGeneralTermsDataPrivacyFragmentCallback {
    //diese Funktion benötigen wir um dem eventuell schreck die Anforderungen und Bedürfnisse 
    //eines begeisterten Fragments mitzuteilen...
    void handleGeneralTermsAndDataPrivacyAction(GeneralTermsDataPrivacyAction action);

}

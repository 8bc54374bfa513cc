package de.velvetec.flirtwiese.UserInterface.Contacts;

public interface IVisitsFragmentCallback {
    void onReturnVisitDesired(int loginUserId);
    void onPlayMatchGameDesired();
    void onRadarDesired();
    void onVisitsDesired(int loginUserId);
}

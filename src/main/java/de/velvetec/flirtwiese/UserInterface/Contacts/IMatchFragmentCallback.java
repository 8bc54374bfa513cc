package de.velvetec.flirtwiese.UserInterface.Contacts;

public interface IMatchFragmentCallback {
    void onVisitUserDesired(int loginUserId);
    void onPlayMatchGameDesired();
    void onRadarDesired();
    void onMatchesDesired(int loginUserId);
}

/*
 * Implemented by the host activity so LoginFragment can pass on user actions with their arguments
 * and report invalid input as a title and message.
 */
package de.velvetec.flirtwiese.UserInterface.StartView.Login;

import java.util.HashMap;

public interface ILoginFragmentCallback
{
    public void handleLoginFragmentAction(LoginFragmentAction action, HashMap<LoginFragmentArg, String> args);
    public void handleLoginFragmentMailInputFailure(String title, String textInput);
    public void handleLoginFragmentPasswordInputFailure(String title, String textInput);
}

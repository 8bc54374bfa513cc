package de.velvetec.flirtwiese;

/**
 * Lets a fragment consume the back key before the activity applies its default behaviour.
 */
public interface IHandleBackPressed
{
    /**
     * @return true if the back pressed was handled by the fragment
     * false if the back pressed was not handled
     */
    public boolean handleBackPressed();
}

package de.velvetec.flirtwiese.UserInterface.Premium.HeartPackageFragment;

import de.velvetec.flirtwiese.UserInterface.Premium.HeartPackageDTO;
import de.velvetec.flirtwiese.UserInterface.Premium.IHeartsPackageCallback;

/**
 * Setters shared by both fragment types and their implementation, so callers configure either
 * fragment type the same way.
 */
public interface IUseHeartPackageFragmentImplementation {
    /**
     * Setzt die Daten für das HeartPackage, das im Fragment dargestellt werden soll.
     */
    void setHeartPackage(HeartPackageDTO heartPackage);

    void setIHeartsPackageCallback(IHeartsPackageCallback callback);
}

/*
 * A support-library twin of the platform heart package fragment. It uses the same forwarding to a
 * HeartPackageFragmentImplementation and the same argument key, so both Fragment APIs share one
 * rendering path. Package or callback must be set, or arguments supplied, before onCreateView.
 */
package de.velvetec.flirtwiese.UserInterface.Premium.HeartPackageFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.velvetec.flirtwiese.UserInterface.Premium.HeartPackageDTO;
import de.velvetec.flirtwiese.UserInterface.Premium.IHeartsPackageCallback;

public class SupportHeartPackageFragment extends Fragment implements IUseHeartPackageFragmentImplementation {

    public static final String ARG_HEART_PACKAGE = "HeartPackageFragmentDisplayedHeartPackage";

    private IHeartPackageFragmentImplementation implementation = new HeartPackageFragmentImplementation();

    /**
     * Setzt die Daten für das HeartPackage, das im Fragment dargestellt werden soll.
     */
    @Override
    public void setHeartPackage(HeartPackageDTO displayedHeartPackage) {
        implementation.setHeartPackage(displayedHeartPackage);
    }

    @Override
    public void setIHeartsPackageCallback(IHeartsPackageCallback callback) {
        implementation.setIHeartsPackageCallback(callback);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // super first keeps the bundle available through getArguments, then the implementation
        // takes the package from it.
        implementation.setArguments(args);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return implementation.onCreateView(inflater, container, savedInstanceState);
    }
}

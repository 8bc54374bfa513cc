/*
 * The contract behind both fragment variants: the two setters plus the argument and view-creation
 * hooks the fragments forward.
 */
package de.velvetec.flirtwiese.UserInterface.Premium.HeartPackageFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IHeartPackageFragmentImplementation extends IUseHeartPackageFragmentImplementation {

    void setArguments(Bundle args);

    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}

/*
 * Stores the package to show and the purchase callback, then inflates and fills the package card
 * when onCreateView is called. The package comes from setHeartPackage or from a serialized
 * HeartPackageDTO in the argument bundle, and whichever is set last wins. Colors come from the DTO
 * and texts from its HeartPackageDefinition. A click on the card passes the DTO's in-app purchase
 * item to the callback. Featured packages also show the normal heart count struck through, with
 * the special value in the main text.
 */
package de.velvetec.flirtwiese.UserInterface.Premium.HeartPackageFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HeartPackageDefinition;
import de.velvetec.flirtwiese.R;
import de.velvetec.flirtwiese.UserInterface.Premium.DiagonalStrokeTextView;
import de.velvetec.flirtwiese.UserInterface.Premium.HeartPackageDTO;
import de.velvetec.flirtwiese.UserInterface.Premium.IHeartsPackageCallback;

public class HeartPackageFragmentImplementation implements IHeartPackageFragmentImplementation {

    public static final String ARG_HEART_PACKAGE = "HeartPackageFragmentDisplayedHeartPackage";

    /**
     * Stays null until onCreateView runs with a package set; each such call inflates a fresh view
     * into it.
     */
    private View _rootView = null;

    private HeartPackageDTO _displayedHeartPackage;

    private IHeartsPackageCallback _callback;

    /**
     * Setzt die Daten für das HeartPackage, das im Fragment dargestellt werden soll.
     */
    public void setHeartPackage(HeartPackageDTO heartPackageDTO) {
        _displayedHeartPackage = heartPackageDTO;
    }

    public void setIHeartsPackageCallback(IHeartsPackageCallback callback) {
        _callback = callback;
    }

    /**
     * Overwrites the package only when the key is present, so a package set earlier through the
     * setter survives a bundle without it.
     */
    public void setArguments(Bundle args) {
        if(args.containsKey(ARG_HEART_PACKAGE)) {
            // The stored value must be a HeartPackageDTO, or the cast throws ClassCastException.
            _displayedHeartPackage = (HeartPackageDTO)args.getSerializable(ARG_HEART_PACKAGE);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a package nothing is inflated and _rootView is returned as it stands: null on a
        // first call, otherwise the view built before.
        if (_displayedHeartPackage != null) {
            _rootView = inflater.inflate(R.layout.lov_hearts_package, container, false);

            TextView packageSubinfoTextView = (TextView) _rootView.findViewById(R.id.hearts_package_subinfo_textview);
            TextView packageValueTextView = (TextView) _rootView.findViewById(R.id.hearts_package_value_text_view);
            TextView packagePriceTextView = (TextView) _rootView.findViewById(R.id.hearts_package_price_textview);

            // These DTO fields go to setBackgroundColor, so they must be color ints rather than
            // resource IDs.
            _rootView.setBackgroundColor(_displayedHeartPackage.backGroundColor);

            // Set the Background-Color of the View that wraps the price
            View bottomView = _rootView.findViewById(R.id.hearts_package_price_container);
            bottomView.setBackgroundColor(_displayedHeartPackage.bottomPriceBackGroundColor);

            HeartPackageDefinition currentDefinition = _displayedHeartPackage.heartPackageDefinition;

            // Without a definition, the card keeps the layout's default texts, gets no click
            // listener and leaves the feature container's visibility untouched.
            if (currentDefinition != null) {

                String packageNormalHeartsCount = currentDefinition.getNormalHeartsCount();
                packagePriceTextView.setText(String.valueOf(currentDefinition.getPrice()) + "€");
                packageSubinfoTextView.setText(currentDefinition.getSubTitle());
                packageValueTextView.setText(packageNormalHeartsCount);

                // The listener reads _callback at click time, so a callback set after the view was
                // built still gets clicks. With none set, a click does nothing.
                _rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(_callback != null) {
                            _callback.onBuyHeartsPackageDesired(_displayedHeartPackage.inAppPurchaseDataItem);
                        }
                    }
                });

                // Set the Values for the Featured Elements
                View strokePriceViewContainer = _rootView.findViewById(R.id.hearts_package_stroke_value_container);

                // For a featured package, the main value text set above is overwritten. For
                // example, a normal count "100" and a special value "150" show "100" struck
                // through and "150" as the main value.
                if(currentDefinition.isFeatured()) {
                    // Make the Feature View visible
                    strokePriceViewContainer.setVisibility(View.VISIBLE);

                    DiagonalStrokeTextView strokePriceTextView = (DiagonalStrokeTextView)strokePriceViewContainer.findViewById(R.id.hearts_package_value_stroke_text_view);
                    strokePriceTextView.setDiagonalStrokeColor(_displayedHeartPackage.strokeLineColor);
                    strokePriceTextView.setText(packageNormalHeartsCount);

                    packageValueTextView.setText(currentDefinition.getSpecialPackagePrice());
                } else {

                    // GONE rather than INVISIBLE, so non-featured cards reserve no space for the
                    // strike container.
                    strokePriceViewContainer.setVisibility(View.GONE);
                }
            }
        }

        return _rootView;
    }
}

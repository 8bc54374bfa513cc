package de.velvetec.flirtwiese.UserInterface.Premium;

import de.velvetec.flirtwiese.DataServices.DataAdapter.Responses.HeartPackageDefinition;
import de.velvetec.flirtwiese.DataServices.DataModel.InAppPurchaseDataItem;

import java.io.Serializable;

/**
 * Display data for one package card, built by BuyHeartsFragment. The color fields hold resolved
 * color values, and strokeLineColor stays 0 unless the package is featured.
 */
public class HeartPackageDTO implements Serializable {

    // definition of special properties which are rendered locally, no separate UI elements for package card
    public int strokeLineColor;
    public int backGroundColor;
    public int bottomPriceBackGroundColor;

    // definition of special properties which are set on server, no separate UI elements for package card
    public HeartPackageDefinition heartPackageDefinition;
    public InAppPurchaseDataItem inAppPurchaseDataItem;

}

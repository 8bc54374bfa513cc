/*
 * Pairs one purchase item with its drawable icon in public mutable fields.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

import android.graphics.drawable.Drawable;

public class CreditPackageListEntryDto {
	
	public InAppPurchaseDataItem PurchaseData;
	public Drawable Icon;
}

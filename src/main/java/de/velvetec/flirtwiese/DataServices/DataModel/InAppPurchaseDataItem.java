/*
 * Holds one purchasable product's title, description, product id, numeric price and display price
 * text. All are set once in the constructor and exposed only through getters.
 */
package de.velvetec.flirtwiese.DataServices.DataModel;

public class InAppPurchaseDataItem {

	
	/**
	 * price and priceString are stored independently; neither is computed from the other.
	 */
	public InAppPurchaseDataItem(String title, String description, String productIdentifier, double price, String priceString)
	{
		_title = title;
		_description = description;
		_productIdentifier = productIdentifier;
		_price = price;
		_priceString = priceString;
	}

	public String getTitle() {
		return _title;
	}
	private String _title;
	
	public String getDescription() {
		return _description;
	}
	private String _description;
	
	public double getPrice() {
		return _price;
	}
	private double _price;
	
	public String getProductIdentifier() {
		return _productIdentifier;
	}
	private String _productIdentifier;
	
	public String getPriceString() {
		return _priceString;
	}
	private String _priceString;
	
	
}

/*
 * Describes one purchasable heart package as Jackson reads it from JSON: the Play Store id, text
 * fields, a numeric price and a featured flag. Several setter names differ from their JSON keys,
 * so the key annotation, not the method name, decides which field a value lands in.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Part of a response: A single heartpackage definition
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class HeartPackageDefinition
{
	private String _playStoreId;
	private String _description;
	private String _packagePrice;
	private String _specialPackagePrice;
	private float _price;
	private String _subTitle;
	private boolean _featured;
	
	public String getPlayStoreId() {
		return _playStoreId;
	}
	
	@JsonProperty("googlePlayStoreId")
	public void setPlayStoreId(String playStoreId) {
		_playStoreId = playStoreId;
	}
	
	public String getDescription() {
		return _description;
	}
	
	@JsonProperty("description")
	public void setDescription(String description) {
		_description = description;
	}
	
	/**
	 * Returns the value read from the "package" key, the same field that setPackagePrice writes.
	 */
	public String getNormalHeartsCount() {
		return _packagePrice;
	}
	
	@JsonProperty("package")
	public void setPackagePrice(String packagePrice) {
		_packagePrice = packagePrice;
	}
	
	public String getSpecialPackagePrice() {
		return _specialPackagePrice;
	}
	
	/**
	 * Filled from the "specialDescription" key.
	 */
	@JsonProperty("specialDescription")
	public void setSpecialPackagePrice(String specialPackagePrice) {
		_specialPackagePrice = specialPackagePrice;
	}
	
	public float getPrice() {
		return _price;
	}
	
	/**
	 * The only numeric field; the other text values stay strings as received.
	 */
	@JsonProperty("price")
	public void setPrice(float price) {
		_price = price;
	}
	
	public String getSubTitle() {
		return _subTitle;
	}
	
	@JsonProperty("subtitle")
	public void setSubTitle(String subTitle) {
		_subTitle = subTitle;
	}

	public boolean isFeatured() {
		return _featured;
	}
	
	@JsonProperty("featured")
	public void setFeatured(boolean featured) {
		_featured = featured;
	}
}

/*
 * Adds one VipStateInfo to GenericResponseBase. Jackson fills it through setVipStateInfo under the
 * implied key "vipStateInfo", ignores unknown keys and leaves the field null when the key is
 * absent.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.velvetec.flirtwiese.DataServices.DataModel.VipStateInfo;

@JsonIgnoreProperties(ignoreUnknown=true)
public class VipStateInfoResponse extends GenericResponseBase {

	private VipStateInfo vipStateInfo;
	
	
	public VipStateInfo getVipStateInfo() {
		return vipStateInfo;
	}
	public void setVipStateInfo(VipStateInfo vipStateInfo) {
		this.vipStateInfo = vipStateInfo;
	}
}

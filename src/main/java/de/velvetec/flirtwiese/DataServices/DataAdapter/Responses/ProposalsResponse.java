/*
 * Binds the proposals array of a reply through the annotated accessors, ignoring other keys. A
 * missing proposals key leaves the array null, while an empty JSON array yields a zero-length
 * array, so callers must tell the two apart.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.velvetec.flirtwiese.DataServices.DataModel.Proposal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProposalsResponse extends ResponseBase {

    // ****************************
    // Members
    // ****************************

    //region Fields
    Proposal[] proposals;
    //endregion

    // ****************************
    // Properties
    // ****************************

    //region Properties
    @JsonProperty("proposals")
    public Proposal[] getProposals() {
        return proposals;
    }

    @JsonProperty("proposals")
    public void setProposals(Proposal[] proposals) {
        this.proposals = proposals;
    }
    //endregion
}

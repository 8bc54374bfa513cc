package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

/**
 * Result handler for receiving profile lists
 */
public class HotOrNotProfileListResultHandler extends ResultHandler<HotOrNotProfileListResponse> {

}

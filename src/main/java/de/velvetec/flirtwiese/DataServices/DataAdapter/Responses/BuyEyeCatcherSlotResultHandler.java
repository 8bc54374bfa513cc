/*
 * The handler is typed on GenericResponseBase, so only the common response fields reach it.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class BuyEyeCatcherSlotResultHandler extends ResultHandler<GenericResponseBase>  {
}

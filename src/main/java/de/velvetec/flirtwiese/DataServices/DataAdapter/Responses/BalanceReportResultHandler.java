/*
 * Result handler type parameterised for balance report responses.
 */
package de.velvetec.flirtwiese.DataServices.DataAdapter.Responses;

import net.talrelia.networking.ResultHandler;

public class BalanceReportResultHandler extends ResultHandler<BalanceReportResponse> {
}

/*
 * Fixes ResponseHandler's type argument to BalanceReportResponse, adding no behaviour.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;

public class BalanceReportResultHandler extends ResponseHandler<BalanceReportResponse> {
}

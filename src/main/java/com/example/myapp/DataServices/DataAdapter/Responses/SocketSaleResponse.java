/*
 * Subclasses SaleResponse, adds no members and relies on the default constructor.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

public class SocketSaleResponse extends SaleResponse {
}

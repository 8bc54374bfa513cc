package com.example.myapp.DataServices.DataTransferObjects;

import com.example.myapp.DataServices.DataAdapter.Responses.ProductListElementGetResponse;

import java.util.ArrayList;

/**
 * The products, as the server lists them.
 */
public class GetProductResponse extends ArrayList<ProductListElementGetResponse> {
}

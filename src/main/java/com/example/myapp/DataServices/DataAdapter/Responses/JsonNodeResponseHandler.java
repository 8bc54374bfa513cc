/*
 * Fixes ResponseHandler's type argument to Jackson's JsonNode, which leaves the JSON as an untyped
 * tree.
 */
package com.example.myapp.DataServices.DataAdapter.Responses;

import com.example.myapp.networking.ResponseHandler;
import com.fasterxml.jackson.databind.JsonNode;

public class JsonNodeResponseHandler extends ResponseHandler<JsonNode> {
}

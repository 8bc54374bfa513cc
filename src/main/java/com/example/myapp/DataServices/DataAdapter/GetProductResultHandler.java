package com.example.myapp.DataServices.DataAdapter;

import com.example.myapp.networking.RequestCallback;

/**
 * Callback of GetProductAsyncRequest; adds no members to RequestCallback.
 */
public class GetProductResultHandler extends RequestCallback {
}

/*
 * Subclasses RequestCallback without adding or overriding anything, so it behaves exactly like its
 * parent.
 */
package com.example.myapp.DataServices.DataAdapter;

import com.example.myapp.networking.RequestCallback;

public class GetProductViewResultHandler extends RequestCallback {
}

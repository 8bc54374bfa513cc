package com.example.myapp.DataServices.RequestDataContainer;

/**
 * One item of a media upload, sent as part of the request body. None of its fields is known.
 */
public class MediaUploadItem {
}

package com.example.myapp.DataServices.RequestDataContainer;

/**
 * One item of a media upload, sent as part of the request body. The first commit gives none of its
 * fields.
 */
public class MediaUploadItem {
}

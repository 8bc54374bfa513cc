package com.example.myapp.DataServices.DataTransferObjects;

/**
 * Body of the e-mail change request. None of its fields is known.
 */
public class UserEmailChangeRequestDto {
}

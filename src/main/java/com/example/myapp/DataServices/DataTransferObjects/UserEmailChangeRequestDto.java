package com.example.myapp.DataServices.DataTransferObjects;

/**
 * Body of the e-mail change request. The first commit gives none of its fields.
 */
public class UserEmailChangeRequestDto {
}

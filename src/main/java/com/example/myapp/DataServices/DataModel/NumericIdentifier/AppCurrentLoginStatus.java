/*
 * Two registration states; each constant's name marks empty registration data.
 */
package com.example.myapp.DataServices.DataModel.NumericIdentifier;

/**
 * Login status of the app during a registration.
 */
public enum AppCurrentLoginStatus {
    App_Normal_Registration_Empty_Data,
    App_Huawei_Registration_Empty_Data
}

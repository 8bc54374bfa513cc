/*
 * Static fields, one copy per process, which any code may read or write without synchronization;
 * the flags start false and lastResponseBody starts null.
 */
package com.example.myapp.Shared;

/**
 * Values shared between the app and its remote configuration and logging: device flags that mark
 * known slow device groups (all false until set), and the body of the last logged response.
 */
public class FirebaseSharedState {

    public static boolean flagL = false;
    public static boolean flagM = false;
    public static boolean flagN = false;
    public static boolean flagO = false;
    public static boolean flagP = false;

    public static String lastResponseBody;
}

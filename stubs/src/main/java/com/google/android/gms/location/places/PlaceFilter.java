/*
 * Stand-in for the legacy Play services Places API (com.google.android.gms.location.places),
 * which no registry serves: the filter for current-place lookups (the program passes none).
 */
package com.google.android.gms.location.places;

public class PlaceFilter {
}

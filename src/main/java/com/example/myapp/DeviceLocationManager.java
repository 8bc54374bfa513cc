package com.example.myapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.myapp.DataServices.DataTransferObjects.AddressDetailsDto;
import com.google.android.libraries.places.api.model.Place;

import java.util.List;

/**
 * The device location for the registration and settings screens: whether a location provider is
 * on, the last known position, and the address found for it. Results are announced as local
 * broadcasts ("DEVICE_LOCATION_MANAGER_..."), which the screens listen to.
 */
public class DeviceLocationManager {

    private Location lastLocation;

    private Context context() {
        return MyApplication.getAppContext();
    }

    public boolean isLocationProviderEnabled() {
        LocationManager locationManager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public boolean isEnabled() {
        return isLocationProviderEnabled();
    }

    public boolean isLocationEnabled() {
        return isLocationProviderEnabled();
    }

    /**
     * Takes the last known position of the device (needs the location permission) and announces
     * whether there is one; with withAddress, the address for it is looked up next.
     */
    public void requestLocation(boolean validateNext, boolean withAddress) {
        lastLocation = null;
        LocationManager locationManager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && ContextCompat.checkSelfPermission(context(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
                    lastLocation = location;
                }
            }
        }
        Intent intent = new Intent("DEVICE_LOCATION_MANAGER_LOCATION_REQUEST_FINISHED");
        intent.putExtra("DEVICE_LOCATION_MANAGER_SUCCESS", lastLocation != null);
        LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
        if (withAddress && lastLocation != null) {
            requestAddressDetailsForLastLocation(validateNext);
        }
    }

    /**
     * Looks up the address of the last position with the Geocoder, off the main thread, and
     * announces it.
     */
    public void requestAddressDetailsForLastLocation(final boolean validateNext) {
        final Location location = lastLocation;
        lookUpAddress(validateNext, () -> location == null ? null
                : new Geocoder(context()).getFromLocation(location.getLatitude(), location.getLongitude(), 1));
    }

    /** Looks up the address at the coordinates (see requestAddressDetailsForLastLocation). */
    public void requestAddressDetailsForCoordinates(double latitude, double longitude, String googlePlaceId,
                                                   boolean validateNext, boolean silent) {
        Location location = new Location("coordinates");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        lastLocation = location;
        requestAddressDetailsForLastLocation(validateNext);
    }

    /** Looks up the address of a zip code, city and country (see requestAddressDetailsForLastLocation). */
    public void requestAddressDetailsForAddress(String zipCode, String city, String country,
                                                boolean validateNext, boolean silent) {
        StringBuilder query = new StringBuilder();
        for (String part : new String[]{zipCode, city, country}) {
            if (part != null && !part.isEmpty()) {
                if (query.length() > 0) query.append(' ');
                query.append(part);
            }
        }
        final String name = query.toString();
        lookUpAddress(validateNext, () -> name.isEmpty() ? null : new Geocoder(context()).getFromLocationName(name, 1));
    }

    private interface AddressQuery {
        List<Address> run() throws Exception;
    }

    private void lookUpAddress(final boolean validateNext, final AddressQuery query) {
        new Thread(() -> {
            AddressDetailsDto details = null;
            if (Geocoder.isPresent()) {
                try {
                    List<Address> addresses = query.run();
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        details = new AddressDetailsDto();
                        details.setCountryCode(address.getCountryCode());
                        details.setCountryName(address.getCountryName());
                        details.setCity(address.getLocality());
                        details.setPostcode(address.getPostalCode());
                        details.setLatitude(address.hasLatitude() ? address.getLatitude() : Double.MAX_VALUE);
                        details.setLongitude(address.hasLongitude() ? address.getLongitude() : Double.MAX_VALUE);
                    }
                } catch (Exception ignored) {
                    // no address: announced below as unsuccessful
                }
            }
            Intent intent = new Intent("DEVICE_LOCATION_MANAGER_GEOCODER_ADDRESS_DETAILS_REQUEST_FINISHED");
            intent.putExtra("DEVICE_LOCATION_MANAGER_SUCCESS", details != null);
            intent.putExtra("DEVICE_LOCATION_MANAGER_GEOCODER_ADDRESS_DETAILS_RESULT", details);
            intent.putExtra("DEVICE_LOCATION_MANAGER_ADDRESS_DETAILS_SHOULD_BE_VALIDATED_NEXT", validateNext);
            LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
        }).start();
    }

    /**
     * Takes the position of a place that the user chose and looks up its address.
     */
    public void handlePlaceResult(Place place) {
        if (place == null || place.getLocation() == null) return;
        Location location = new Location("place");
        location.setLatitude(place.getLocation().latitude);
        location.setLongitude(place.getLocation().longitude);
        lastLocation = location;
        requestAddressDetailsForLastLocation(true);
    }

    /**
     * The place search screen is not part of this build (see the Autocomplete stand-in): nothing
     * opens, so the fragment gets no place back.
     */
    public void openPlaceAutocomplete(Fragment fragment, boolean validateNext) {
    }
}

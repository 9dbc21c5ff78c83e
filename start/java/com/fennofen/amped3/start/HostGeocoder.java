package com.fennofen.amped3.start;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.location.Address;
import android.location.Geocoder;

/**
 * The host's part of a device: its geocoder, which names the place the device is set at (-Damped.location=latitude,
 * longitude,address; see {@link Host}) for the coordinates asked about. Without that setting it finds no address.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        String[] place = System.getProperty("amped.location", "").split(",", 3);
        if (place.length == 3 && maxResults > 0) {
            Address address = new Address(Locale.getDefault());
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            address.setAddressLine(0, place[2].trim());
            found.add(address);
        }
        return found;
    }
}

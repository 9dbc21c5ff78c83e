/*
 * Looks up the device's current position through the Android LocationManager and turns it into a
 * latitude, a longitude and a one-line street address. The constructor calls getLocation once.
 * That call checks the network and GPS providers, registers this object for updates, reads the
 * last known fix and reverse-geocodes it. The getters only read the fields that this pass left
 * behind. Because onLocationChanged is empty, registered updates never refresh those fields, so a
 * fresh reading needs another getLocation call. stopUsingGps removes the registration that
 * getLocation makes.
 */
package com.fennofen.amped3.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class GPSTracker extends Service implements LocationListener {
	
	final Context context;

    /**
     * The lookup runs inside the constructor, so the coordinates, address and provider flags are
     * already filled, or left at their defaults, when the object is returned.
     */
    public GPSTracker(Context context) {
        this.context = context;
        getLocation();
    }

    // flag for GPS status
    boolean gpsEnabled = false;

    // flag for network status
    boolean networkEnabled = false;
    
    // flag for any enabled provider
    boolean hasProvider = false;

    // location
    Location lastLocation; 

    double latitude; // latitude
    double longitude; // longitude

    // Declaring a Location Manager
    protected LocationManager locationManager;
    
    // reverse geocoding
    Geocoder geocoder;
    List<Address> addresses;

    String addressText = "";

	public Location getLocation() {
		try {
			locationManager = (LocationManager) context
					.getSystemService(LOCATION_SERVICE);

			// getting GPS status
			gpsEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			networkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// With neither provider on, the user is offered the location settings and every field
			// keeps its default: 0.0 coordinates, an empty address and hasProvider false.
			if (!gpsEnabled && !networkEnabled) {
				// no network provider is enabled
				showSettingsAlert();
			}
			else {
				// This flag is set once and never cleared, so canGetLocation stays true for this
				// object even if providers are switched off later.
				hasProvider = true;
				
				lastLocation = null;
				
				// Get location from Network Provider
				if (networkEnabled) {
					// Updates are requested at most every 60000 ms and after 10 m of movement, but
					// the callbacks here do nothing, so only the last-known read below fills the
					// fields.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							60000, 10, this);
                    Log.d("GPSTracker", "Network");
                    if (locationManager != null) {
                    	lastLocation = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (lastLocation != null) {
							latitude = lastLocation.getLatitude();
							longitude = lastLocation.getLongitude();
						}
					}
				}
				
				// if GPS Enabled get lat/long using GPS Services
				if (gpsEnabled) {
					// GPS is consulted only when the network gave no last-known fix, so a network
					// fix always wins when both providers are on.
					if (lastLocation == null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								60000, 10, this);
                        Log.d("GPSTracker", "GPS Enabled");
                        if (locationManager != null) {
                        	lastLocation = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (lastLocation != null) {
								latitude = lastLocation.getLatitude();
								longitude = lastLocation.getLongitude();
							}
						}
					}
				}
				
				if(lastLocation != null){
			          geocoder = new Geocoder(context);
			          // Up to five candidate addresses are requested but only the first is used;
			          // if the list is empty, get(0) throws and the catch leaves addressText as it
			          // was.
			          addresses = geocoder.getFromLocation(latitude, longitude, 5);
			          Address add = addresses.get(0);
			          addressText =add.getAddressLine(1);
			          if(addressText == null || addressText.equalsIgnoreCase("null")){
			        	  addressText =add.getAddressLine(0);
			        	  if(addressText == null || addressText.equalsIgnoreCase("null")){
			        		  addressText = "N/A";
			        	  }
			        	  
			          }
				}
				 
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// This is null when no provider is on, when no last-known fix exists, or when an exception
		// was caught before the read.
		return lastLocation;
	}
    
    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     * */
    public void stopUsingGps(){
        // Does nothing if getLocation never got as far as fetching the LocationManager.
        if(locationManager != null){
            locationManager.removeUpdates(GPSTracker.this);
        }       
    }
    
    /**
     * Function to get String Address
     * */
    public String getAddress(){
        return addressText;
      }
    
    /**
     * Function to get latitude
     * */
    public double getLatitude(){
        // Refreshes the cached value from the stored Location when there is one; otherwise it
        // returns whatever getLocation left, which is 0.0 if nothing was found.
        if(lastLocation != null){
            latitude = lastLocation.getLatitude();
        }
         
        // return latitude
        return latitude;
    }
     
    /**
     * Function to get longitude
     * */
    public double getLongitude(){
        if(lastLocation != null){
            longitude = lastLocation.getLongitude();
        } 
        // return longitude
        return longitude;
    }
     
    /**
     * Function to check GPS/wifi enabled
     * @return boolean
     * */
    public boolean canGetLocation() {
        return this.hasProvider;
    }
    
    /**
     * Function to show settings alert dialog
     * */
    public void showSettingsAlert(){
        // Builds and shows the dialog on the constructor's context; what the Settings and Cancel
        // buttons do is left to the two listener classes, each handed this tracker.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
         
        // Setting Dialog Title
        alertDialog.setTitle("GPS is settings");
 
        // Setting Dialog Message
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
 
        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new LocationSettingsClickListener(this));
 
        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel", new CancelDialogClickListener(this));
 
        // Showing Alert Message
        alertDialog.show();
    }

	public boolean isGpsEnabled() {
		return gpsEnabled;
	}

	/**
	 * Updates requested in getLocation arrive here and are dropped, so the cached fields change
	 * only through getLocation.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}

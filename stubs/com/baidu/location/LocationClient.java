// Stand-in for Baidu's location SDK (com.baidu.location, not served by any registry):
// reports the location that Android's LocationManager holds. start() asks the providers the
// option's mode allows for updates, reports the newest location they already hold, then each
// new one (only the first when the scan span is below 1000 ms). GPS fixes are reported as
// TypeGpsLocation (61), network fixes as TypeNetWorkLocation (161); the address comes from
// Android's Geocoder when the option asks for it.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private boolean reported;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!started) {
                return;
            }
            if (option.scanSpan < 1000 && reported) {
                return;
            }
            report(location);
            if (option.scanSpan < 1000 && reported) {
                locationManager.removeUpdates(this);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        reported = false;
        List<String> providers = providers();
        long interval = Math.max(option.scanSpan, 1000);
        Location newest = null;
        try {
            for (String provider : providers) {
                locationManager.requestLocationUpdates(provider, interval, 0, providerListener, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
        } catch (SecurityException e) {
            // The location permission is refused
            stop();
            BDLocation failed = new BDLocation();
            failed.setLocType(BDLocation.TypeServerError);
            deliver(failed);
            return;
        }
        if (newest != null) {
            report(newest);
        } else if (providers.isEmpty()) {
            deliver(new BDLocation());
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(providerListener);
    }

    /** The enabled providers the option's mode allows. */
    private List<String> providers() {
        List<String> result = new ArrayList<>();
        boolean gps = option.locationMode == LocationClientOption.LocationMode.Device_Sensors
                || (option.locationMode == LocationClientOption.LocationMode.Hight_Accuracy && option.openGps);
        boolean network = option.locationMode != LocationClientOption.LocationMode.Device_Sensors;
        if (gps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            result.add(LocationManager.GPS_PROVIDER);
        }
        if (network && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            result.add(LocationManager.NETWORK_PROVIDER);
        }
        return result;
    }

    private void report(Location location) {
        boolean fromGps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
        if (fromGps && !option.enableSimulateGps && location.isFromMockProvider()) {
            return;
        }
        BDLocation bdLocation = new BDLocation();
        bdLocation.setLatitude(location.getLatitude());
        bdLocation.setLongitude(location.getLongitude());
        bdLocation.setLocType(fromGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        if (option.isNeedAddress) {
            fillAddress(bdLocation);
        }
        reported = true;
        deliver(bdLocation);
    }

    private void fillAddress(BDLocation bdLocation) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return;
            }
            Address address = addresses.get(0);
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                lines.append(address.getAddressLine(i));
            }
            bdLocation.setAddrStr(lines.toString());
            bdLocation.setProvince(address.getAdminArea());
            bdLocation.setCity(address.getLocality());
            bdLocation.setDistrict(address.getSubLocality());
        } catch (Exception e) {
            // No address: the location is reported without one
        }
    }

    private void deliver(BDLocation bdLocation) {
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}

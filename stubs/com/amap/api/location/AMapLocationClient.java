// Plain stand-in for AMap's location SDK (a location service that no registry here serves): it
// reports the device's position from Android's LocationManager to its listener, on the main
// thread: the last known fix of the best enabled provider at once, else the next fix; without a
// location permission, error 12.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean pending;
    private final LocationListener updates = this::deliver;

    public AMapLocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Asks for a position; a request still pending is not asked again. */
    public void startLocation() {
        if (pending) {
            return;
        }
        pending = true;
        main.post(() -> {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                pending = false;
                if (listener != null) {
                    listener.onLocationChanged(new AMapLocation(12, "location permission missing"));
                }
                return;
            }
            String provider = option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Battery_Saving
                    || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
            } else {
                manager.requestLocationUpdates(provider, 1000, 0, updates, Looper.getMainLooper());
            }
        });
    }

    private void stopLocation() {
        pending = false;
        manager.removeUpdates(updates);
    }

    private void deliver(Location location) {
        if (option.isOnceLocation()) {
            stopLocation();
        }
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(location));
        }
    }
}

// Plain stand-in for AMap's location SDK (a location service that no registry here serves):
// a position as Android's LocationManager reported it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }
}

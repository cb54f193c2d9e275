// Plain stand-in for AMap's location SDK (a location service that no registry here serves).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

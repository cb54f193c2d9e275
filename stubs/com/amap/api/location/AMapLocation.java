// Plain stand-in for AMap's location SDK (a location service that no registry here serves):
// a position as Android's LocationManager reported it, in GCJ-02 inside China, as AMap gives it,
// or a failed request with its error code (0 for a position).
package com.amap.api.location;

import android.location.Location;

import com.quick.core.util.gis.CoordMath;
import com.quick.core.util.gis.MyLatLngPoint;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(Location location) {
        super(location);
        MyLatLngPoint gcj = CoordMath.wgs2gcj(new MyLatLngPoint(location.getLatitude(), location.getLongitude()));
        setLatitude(gcj.getLat());
        setLongitude(gcj.getLng());
    }

    public AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}

package com.quick.core.util.gis;

/**
 * Conversions between WGS-84 and China's GCJ-02 (the offset that Chinese map services apply),
 * on the Krasovsky 1940 ellipsoid. Outside China both systems are the same.
 */
public class CoordMath {
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /** GCJ-02 to WGS-84: the WGS-84 point whose GCJ-02 offset lands on the given one. */
    public static MyLatLngPoint gcj2wgs(MyLatLngPoint gcj) {
        if (outOfChina(gcj.getLat(), gcj.getLng())) {
            return gcj;
        }
        double lat = gcj.getLat();
        double lng = gcj.getLng();
        for (int i = 0; i < 10; i++) {
            double[] offset = offset(lat, lng);
            lat = gcj.getLat() - offset[0];
            lng = gcj.getLng() - offset[1];
        }
        return new MyLatLngPoint(lat, lng);
    }

    /** WGS-84 to GCJ-02: the point plus its offset. */
    public static MyLatLngPoint wgs2gcj(MyLatLngPoint wgs) {
        if (outOfChina(wgs.getLat(), wgs.getLng())) {
            return wgs;
        }
        double[] offset = offset(wgs.getLat(), wgs.getLng());
        return new MyLatLngPoint(wgs.getLat() + offset[0], wgs.getLng() + offset[1]);
    }

    /** The GCJ-02 offset {dLat, dLng} of a WGS-84 point. */
    static double[] offset(double lat, double lng) {
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLng};
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}

/*
 * Gets one device position for the web page on a background thread and reports it through the
 * fragment's geolocation callback. It first checks that GPS or network positioning is enabled. If
 * neither is, the page gets a not-enabled message. Otherwise a one-shot, high-accuracy AMap client
 * starts, and its listener answers with the coordinates. These are converted from GCJ-02 to WGS84
 * when the static coordinate setting is 0. That setting is shared by every call and is read only
 * when the position arrives.
 */
package com.quick.jsbridge.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.belribex.h5_hybrid_plugin.R;
import com.quick.core.util.gis.CoordMath;
import com.quick.core.util.gis.MyLatLngPoint;
import com.quick.jsbridge.view.QuickFragment;

import java.util.HashMap;
import java.util.Map;

public class LocationUtils {

    // 0: WGS84, 1: GCJ-02
    public static int coordinate = 1;

    /**
     * Runs off the main thread and always answers through onGeoLocation: a "result" message on
     * failure, including a failed positioning, or "longitude"/"latitude" on success.
     */
    public static void genLocation(final QuickFragment fragment) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Shared by the failure paths: the disabled-provider branch and the exception
                // handler each put one "result" entry and send this map. The listener's error case
                // also puts its entry here.
                final Map<String, Object> result = new HashMap<String, Object>();
                LocationManager locationManager = (LocationManager) fragment
                        .getActivity().getSystemService(Context.LOCATION_SERVICE);
                // 查找到服务信息
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(true);
                criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗
                locationManager.getBestProvider(criteria, true);

                final boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                // With both providers off no source can deliver a fix, so the page is answered at
                // once and no AMap client is created.
                if (!gps && !network) {
                    result.put("result", fragment.getPageControl().getContext()
                            .getString(R.string.toast_gps_not_open));
                    fragment.getWebloaderControl().autoCallbackEvent.onGeoLocation(result);
                } else {
                    //高德
                    try {
                        // Building or configuring the client can throw; the catch below turns that
                        // into a "result" message for the page.
                        AMapLocationClient mLocationClient = new AMapLocationClient(fragment.getPageControl().getActivity().getApplicationContext());
                        AMapLocationClientOption option = new AMapLocationClientOption();
                        option.setNeedAddress(false);
                        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                        // One-shot mode asks the client for a single position, so each genLocation
                        // call builds its own client.
                        option.setOnceLocation(true);
                        //给定位客户端对象设置定位参数
                        mLocationClient.setLocationOption(option);
                        //启动定位
                        mLocationClient.startLocation();

                        //设置定位监听
                        mLocationClient.setLocationListener(new AMapLocationListener() {
                            @Override
                            public void onLocationChanged(AMapLocation amapLocation) {
                                // A failed request (error code other than 0) has no position: the
                                // page gets its error text under "result".
                                if (amapLocation.getErrorCode() != 0) {
                                    result.put("result", amapLocation.getErrorInfo());
                                    fragment.getWebloaderControl().autoCallbackEvent.onGeoLocation(result);
                                    return;
                                }
                                MyLatLngPoint latlng = new MyLatLngPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                                // AMap reports GCJ-02. With coordinate 0 the point is converted to
                                // WGS84; any other value passes it through unchanged.
                                if (coordinate == 0) {
                                    latlng = CoordMath.gcj2wgs(latlng);
                                }
                                // A fresh map is used, so a success answer carries only
                                // "longitude" and "latitude", never "result".
                                Map<String, Object> amap = new HashMap<String, Object>();
                                amap.put("longitude", latlng.getLng());
                                amap.put("latitude", latlng.getLat());
                                fragment.getWebloaderControl().autoCallbackEvent.onGeoLocation(amap);
                            }
                        });
                        //开启定位
                        mLocationClient.startLocation();
                    } catch (Exception e) {
                        // An exception thrown while setting up the client reaches the page as its
                        // localized message under "result".
                        result.put("result", e.getLocalizedMessage());
                        fragment.getWebloaderControl().autoCallbackEvent.onGeoLocation(result);
                    }
                }
            }
        }).start();
    }
}

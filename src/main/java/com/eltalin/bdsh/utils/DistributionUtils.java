/*
 * Computes the great-circle distance in kilometres between two map points given in degrees.
 */
package com.eltalin.bdsh.utils;

import com.amap.api.navi.model.NaviLatLng;

/**
 * 两点间距离（配送距离）
 */
public class DistributionUtils {
    private static final double EARTH_RADIUS_KM = 6371;

    /**
     * 球面大圆距离（haversine，地球半径 6371 km），单位公里
     */
    public static double getDistance(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // The min(1, …) keeps rounding from pushing the asin argument above 1 for nearly opposite
        // points. For example, one degree of latitude apart gives 2·6371·π/360 ≈ 111.2 km.
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}

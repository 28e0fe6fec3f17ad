/*
 * Checks the two helpers whose output the order lists show. DistributionUtils.getDistance gives
 * great-circle kilometres: one degree of longitude at the equator is 6371 × π / 180 ≈ 111.19 km.
 * DoubleUtil.changeDouble1 rounds half up to one decimal.
 */
package com.eltalin.bdsh;

import static org.junit.Assert.assertEquals;

import com.amap.api.navi.model.NaviLatLng;
import com.eltalin.bdsh.utils.DistributionUtils;
import com.eltalin.bdsh.utils.DoubleUtil;

import org.junit.Test;

/** The distance and rounding every order list shows. */
public class UtilsTest {

    @Test
    public void distanceIsGreatCircleKilometres() {
        assertEquals(111.19, DistributionUtils.getDistance(new NaviLatLng(0, 0), new NaviLatLng(0, 1)), 0.01);
        assertEquals(0, DistributionUtils.getDistance(new NaviLatLng(30.27, 120.15), new NaviLatLng(30.27, 120.15)), 1e-9);
        assertEquals(1067.3, DistributionUtils.getDistance(new NaviLatLng(39.9042, 116.4074), new NaviLatLng(31.2304, 121.4737)), 0.5);
    }

    @Test
    public void changeDouble1RoundsHalfUpToOneDecimal() {
        // As a double, 0.15 is slightly below 0.15, so expecting 0.2 passes only if the rounding
        // works on the decimal value and not on the raw binary one.
        assertEquals(0.2, DoubleUtil.changeDouble1(0.15), 0);
        assertEquals(1.0, DoubleUtil.changeDouble1(1.04), 0);
        assertEquals(2.3, DoubleUtil.changeDouble1(2.25), 0);
    }
}

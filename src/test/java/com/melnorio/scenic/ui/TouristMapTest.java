/*
 * Tests the map screen used to pick a point. Started with a "latLng" extra, it centres there. A
 * tap on the map followed by the title bar's right button returns the tapped point as the "latlng"
 * result and finishes. Without the extra it locates the device through LocationManager and centres
 * on the fix. Leaving before any fix releases the map and unbinds the location service.
 */
package com.melnorio.scenic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.melnorio.scenic.R;
import com.melnorio.scenic.ScenicTestBase;
import com.melnorio.scenic.ui.activity.map.TouristMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TouristMapTest extends ScenicTestBase {

    /** Taps dx pixels right of the map's centre, then "done"; the point handed back. */
    private static LatLng tapAndDone(TouristMapActivity map, float dx) {
        View view = map.findViewById(R.id.mv_map);
        // Only an ACTION_UP is dispatched, at the view's centre row, dx pixels right of its
        // middle.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                view.getWidth() / 2f + dx, view.getHeight() / 2f, 0));
        map.findViewById(R.id.tv_right_title).performClick();
        // lets ButterKnife's debouncing take the next test's clicks again
        shadowOf(Looper.getMainLooper()).idle();
        // A result of OK and a finishing activity show that the right title button confirms the
        // choice.
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertTrue(map.isFinishing());
        return shadowOf(map).getResultIntent().getParcelableExtra("latlng");
    }

    @Test
    public void startsAtGivenPointAndReturnsTappedPoint() {
        TouristMapActivity map = start(TouristMapActivity.class,
                new Intent().putExtra("latLng", new LatLng(30.28, 120.15)));
        assertEquals("查看地图", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
        LatLng point = tapAndDone(map, 256);
        // at zoom 15, 256 px east is 360 / 2^15 degrees of longitude
        assertEquals(30.28, point.latitude, 1e-6);
        // 360 / 32768 is about 0.010986 degrees; latitude stays 30.28 because the tap is on the
        // centre row.
        assertEquals(120.15 + 360 / 32768.0, point.longitude, 1e-6);
    }

    @Test
    public void withoutPointLocatesDeviceAndCentresThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        allowLocation();
        TouristMapActivity map = start(TouristMapActivity.class);
        // Running the main looper lets the screen register its location request before the fix is
        // simulated.
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // An unbound service connection shows the location client was released once the fix
        // arrived.
        waitUntil(() -> !shadowOf(app).getUnboundServiceConnections().isEmpty());

        // A tap at dx 0 picks the map centre, which must now be the simulated fix.
        LatLng point = tapAndDone(map, 0);
        assertEquals(22.54, point.latitude, 1e-6);
        assertEquals(114.06, point.longitude, 1e-6);
    }

    @Test
    public void leavingBeforeFixReleasesMapAndLocationService() {
        allowLocation();
        ActivityController<TouristMapActivity> controller = Robolectric.buildActivity(TouristMapActivity.class).setup();
        MapView view = (MapView) controller.get().findViewById(R.id.mv_map);
        controller.pause().stop().destroy();
        // Destroyed with no fix: the map view no longer holds a map, and exactly one service
        // connection was unbound.
        assertNull(view.getMap());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}

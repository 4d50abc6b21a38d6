/*
 * Binds LocationService through Robolectric and feeds it simulated GPS fixes to see what its
 * binder passes on to the listener given to activate. The first test sets a type, activates,
 * simulates one fix and then calls onLocationChanged directly under several types. The second test
 * checks that after onUnbind, a new activate starts locating again. Fine-location permission is
 * granted at the start of each test.
 */
package com.melnorio.scenic.service;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.melnorio.scenic.ScenicTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LocationServiceTest extends ScenicTestBase {

    @Test
    public void handsFixesOnForSightAndFacilityOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        LocationService.LocationBinder binder = (LocationService.LocationBinder)
                Robolectric.buildService(LocationService.class).create().get().onBind(null);
        List<Location> fixes = new ArrayList<>();
        binder.setLocationType("facility");
        binder.activate(fixes::add);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.28);
        fix.setLongitude(120.15);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitUntil(() -> !fixes.isEmpty());
        // The listener receives an AMapLocation whose address is built from the coordinates in the
        // N-latitude E-longitude form.
        AMapLocation got = (AMapLocation) fixes.get(0);
        assertEquals(30.28, got.getLatitude(), 0);
        assertEquals(120.15, got.getLongitude(), 0);
        assertEquals("N30.28 E120.15", got.getAddress());

        // Of these four types only "sight" passes the fix on, while "scenic", empty and null drop
        // it. With the earlier "facility" fix, that makes two in the list.
        for (String type : new String[]{"sight", "scenic", "", null}) {
            binder.setLocationType(type);
            binder.onLocationChanged(got);
        }
        assertEquals(2, fixes.size());
    }

    @Test
    public void bindingAgainAfterUnbindLocatesAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        LocationService.LocationBinder binder = (LocationService.LocationBinder) service.onBind(null);
        binder.setLocationType("sight");
        binder.activate(location -> { });
        // The service is unbound between the two activate calls. The test only passes if a fix
        // still reaches the new listener.
        service.onUnbind(null);

        List<Location> fixes = new ArrayList<>();
        binder.activate(fixes::add);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitUntil(() -> !fixes.isEmpty());
    }
}

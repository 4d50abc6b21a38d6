/*
 * Base class for Robolectric tests. Before each test it resets static caches held by the app and
 * by libraries, starts an ApiServer and sets the scenic.api.url system property to its address;
 * after the test it stops the server. Geo shadows Geocoder for every test. The helpers start
 * activities, type and click like a user, log in, enable location, and wait on the main looper
 * while requests run on io threads. logIn builds on click and waitForStarted, which in turn rely
 * on waitUntil.
 */
package com.melnorio.scenic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;

import com.melnorio.scenic.service.LocationService;
import com.melnorio.scenic.stub.ApiServer;
import com.melnorio.scenic.ui.activity.common.LoginActivity;
import com.melnorio.scenic.utils.SharedP;
import com.melnorio.scenic.utils.VersionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs each test against the stand-in API server on a free loopback port, with the app's API setting
 * pointing at it (demo account admin / 123456, server version code 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScenicTestBase.Geo.class)
public abstract class ScenicTestBase {

    /** Every Geocoder (the stand-ins make their own) names the point it is asked for, but 0,0 fails as offline. */
    @Implements(Geocoder.class)
    public static class Geo {
        /**
         * Reports a geocoder as available, so code that checks isPresent goes on to call
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
            // Example: lat 30.28 and lng 120.15 give the single line N30.28 E120.15; only exactly
            // 0,0 throws.
            if (lat == 0 && lng == 0) {
                throw new IOException("offline");
            }
            // The locale only tags the Address; the line built below does not depend on it.
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, "N" + lat + " E" + lng);
            return Collections.singletonList(address);
        }
    }

    /**
     * Created fresh for each test and stopped in stopServer.
     */
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // the app caches its preferences and context in statics; each test has a new application
        Field prefs = SharedP.class.getDeclaredField("sInstance");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // Reset for the same reason; the field is public, so no reflection is needed.
        VersionUtil.applicationContext = null;
        // ButterKnife re-enables clicks from a runnable on the looper, which a test may not idle
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        // Forced to true so the first click of this test is not dropped by a disable left over
        // from a previous test.
        clicks.set(null, true);
        // FileProvider caches its roots, and each test has a new external storage folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // An empty map makes FileProvider rebuild its roots from this test's folders on the next
        // getUriForFile.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Port 0 lets the system choose a free port, so repeated runs do not clash.
        server = new ApiServer(0, "admin", "123456", "1", "1.0.0", "", false, null);
        // start returns the base URL, and the app reads it from this property, so it must be set
        // before any activity sends a request.
        System.setProperty("scenic.api.url", server.start());
    }

    @After
    public void stopServer() {
        // JUnit runs this even when the test fails, so the server's port is always released.
        server.stop();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives create, start, postCreate, resume and visible, so the returned activity is
        // already on screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Logs in on the login screen with the demo account, as a user would. */
    protected static void logIn() throws Exception {
        // Returns once the login screen has started its next activity; waitForStarted takes that
        // intent, so callers cannot read it afterwards.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_user, "admin");
        type(login, R.id.et_pwd, "123456");
        click(login, R.id.btn_login);
        // Only a started activity ends the wait; a rejected login shows a toast and ends in the
        // timed-out failure.
        waitForStarted(login);
    }

    /** Grants location, turns GPS on and answers a bind to LocationService with the real service. */
    protected static void allowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted, since the code under test may ask for either.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // Enabling GPS alone is enough for GPSHelper.isLocationEnabled to return true.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Maps bindService for LocationService to the binder of a service created here, so bound
        // clients get a real binder back.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                Robolectric.buildService(LocationService.class).create().get().onBind(null));
    }

    /** ButterKnife takes a click only after the main looper has run since the last one. */
    protected static void click(Activity activity, int id) {
        // Idling first runs the re-enable queued by the previous click, so this click is not
        // swallowed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        // Idling afterwards runs whatever the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setText fires the field's text watchers as typing would, but no key or focus events.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Idles the main looper (its clock moving on) while requests run on io threads, until done. */
    protected static void waitUntil(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds of 100 ms of looper clock plus 20 ms of real sleep: 20 s of looper time
        // and at least 4 s of wall time before failing.
        for (int i = 0; i < 200; i++) {
            // idleFor moves the looper clock forward, so delayed posts such as timers also fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) {
                return;
            }
            // The real sleep gives the io threads time to finish their requests.
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lets io threads and the main looper (its clock moving on 5 s) run, where nothing shows that they are done. */
    protected static void settle() throws Exception {
        // Always runs all 50 rounds with no early exit, taking at least 1 s of real time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The next activity that the given one starts. */
    protected static Intent waitForStarted(final Activity activity) throws Exception {
        // peek leaves the intent in place while polling; get then takes it out, so the next call
        // waits for a new start.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void waitForToast(final String text) throws Exception {
        // Only the latest toast is compared, so a matching toast followed by another one is
        // missed.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String toast() {
        // Idling first makes sure a toast posted to the main thread has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        // Fails when no toast has been shown at all.
        assertNotNull(ShadowToast.getLatestToast());
        return ShadowToast.getTextOfLatestToast();
    }
}

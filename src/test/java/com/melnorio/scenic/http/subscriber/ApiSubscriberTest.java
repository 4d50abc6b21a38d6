/*
 * Runs real requests through ApiSubscriber against the test server and records, in order, every
 * callback it fires, to check each outcome: success, no connection, a server-side error, an
 * expired token and an unreachable server. The outcome helper subscribes on the io scheduler,
 * observes on the main thread and waits until hideLoading is recorded before returning the list.
 * All checks share one logged-in session and one server, so their order matters: the network is
 * restored before the error cases, and the server is stopped last.
 */
package com.melnorio.scenic.http.subscriber;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnorio.scenic.R;
import com.melnorio.scenic.ScenicTestBase;
import com.melnorio.scenic.http.ApiClient;
import com.melnorio.scenic.http.api.SpotApi;
import com.melnorio.scenic.http.callback.ResultCallback;
import com.melnorio.scenic.utils.SharedP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiSubscriberTest extends ScenicTestBase {

    /** What the subscriber hands its callback, in order, until loading is hidden. */
    private static List<String> outcome(Observable<?> call) throws Exception {
        // Callbacks append to this list on the main thread. The recorded order shows that
        // hideLoading comes after onNext on success but before the message on failures.
        List<String> events = new ArrayList<>();
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<>(new ResultCallback<Object>() {
                    public void onStart() { events.add("start"); }
                    public void onNext(Object o) { events.add("next"); }
                    public void showMessage(String msg) { events.add(msg); }
                    public void hideLoading() { events.add("hide"); }
                }));
        waitUntil(() -> events.contains("hide"));
        return events;
    }

    @Test
    public void eachOutcomeReachesTheCallback() throws Exception {
        logIn();
        Application app = RuntimeEnvironment.getApplication();
        SpotApi api = ApiClient.getInstance().getSpotApi();
        assertEquals(asList("start", "next", "hide"), outcome(api.listSpots("view", "1", "10")));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network gives the no_network message with no hide before it. The
        // saved info is put back so that later calls reach the server again.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(asList("start", app.getString(R.string.no_network), "hide"), outcome(api.listSpots("view", "1", "10")));
        shadowOf(cm).setActiveNetworkInfo(online);

        // An unknown id gives the failed_network message, followed by the server's own text.
        assertEquals(asList("start", "hide", app.getString(R.string.failed_network), "景点或设施不存在"),
                outcome(api.getSpotDetail("view", "99")));

        // Replacing the stored token with a value the server rejects takes the again_login path,
        // which also empties the stored token.
        SharedP.putString(app, "EXPIRES_IN_USER", "stale");
        assertEquals(asList("start", "hide", app.getString(R.string.again_login), "登录已过期，请重新登录"),
                outcome(api.listSpots("view", "1", "10")));
        assertEquals("", SharedP.getString(app, "EXPIRES_IN_USER", "?"));

        // This runs last because nothing in this test starts the server again.
        server.stop();
        assertEquals(asList("start", "hide", app.getString(R.string.network_undulate)), outcome(api.listSpots("view", "1", "10")));
    }
}

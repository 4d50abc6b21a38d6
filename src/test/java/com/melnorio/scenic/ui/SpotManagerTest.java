/*
 * Robolectric tests for the sight and facility manager screens, driven through the spot API that
 * ApiClient returns. Each test logs in, stores spots with blocking API calls, starts the screen
 * and waits for RecyclerView rows. It then pages with synthetic pull-up drags and fakes a run-out
 * login by overwriting the "EXPIRES_IN_USER" preference, restoring it afterwards. Spots are
 * toggled through the row overlay and its confirmation dialog, and each result is checked by
 * asking the server again. Logging in must come before seeding, and the token must be restored
 * before the next request is expected to succeed.
 */
package com.melnorio.scenic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melnorio.scenic.R;
import com.melnorio.scenic.ScenicTestBase;
import com.melnorio.scenic.bean.SpotBasicInfoBean;
import com.melnorio.scenic.http.ApiClient;
import com.melnorio.scenic.http.api.SpotApi;
import com.melnorio.scenic.http.vo.ScenicSpotVO;
import com.melnorio.scenic.ui.activity.scenic.facility.FacilityBasicInfoActivity;
import com.melnorio.scenic.ui.activity.scenic.facility.FacilityManagerActivity;
import com.melnorio.scenic.ui.activity.scenic.sight.SightBasicInfoActivity;
import com.melnorio.scenic.ui.activity.scenic.sight.SightManagerActivity;
import com.melnorio.scenic.utils.SharedP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SpotManagerTest extends ScenicTestBase {

    private static SpotApi api() {
        // Every call takes the SpotApi from the ApiClient singleton, and callers block on
        // toBlocking().first(), so the test thread waits for each answer.
        return ApiClient.getInstance().getSpotApi();
    }

    /** Stores n spots named name0.., with a location; complete only with an intro (and, for a sight, a picture). */
    private static void seed(String type, String name, int n, String intro) {
        // Spot i gets order i + 1, so seed("view", "景点", 20, ...) stores 景点0 to 景点19 with orders 1
        // to 20; a null intro leaves every spot incomplete.
        for (int i = 0; i < n; i++) {
            SpotBasicInfoBean bean = new SpotBasicInfoBean();
            bean.setName(name + i);
            bean.setSpotType(type);
            bean.setOrder(String.valueOf(i + 1));
            bean.setMapLat("30.28");
            bean.setMapLng("120.15");
            bean.setAddress("西湖");
            bean.setIntro(intro);
            // Blocking here means each spot exists on the server before the screen loads its first
            // page.
            api().addSpot(bean).toBlocking().first();
        }
    }

    private static boolean enabledOnServer(String type, int index) {
        // Reads page 1 of 20 spots of the given type, so index must be under 20 and refers to that
        // page's order.
        return api().listSpots(type, "1", "20").toBlocking().first().getContent().get(index).isEnabled();
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int i) throws Exception {
        // RecyclerView binds holders only near the visible range, so the row is scrolled to and
        // the lookup waits until a holder is bound; without the wait it could be null.
        list.scrollToPosition(i);
        waitUntil(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Drags the list up from its bottom, as a user asks for the next page. */
    private static void pullUp(Activity activity, RecyclerView list) throws Exception {
        // Scrolls to the last row first, so the drag is made with the list already at its bottom.
        row(list, rows(list) - 1);
        View trl = activity.findViewById(R.id.trl);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The drag at x 100 runs from y 400 up to y 20, a 380 px pull, and lifts at its end point.
        float[] ys = {400, 300, 20, 20};
        for (int i = 0; i < 4; i++) {
            // Each event is obtained with down and event time 0 and dispatched to the trl layout
            // in order.
            trl.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, ys[i], 0));
        }
    }

    /** A load-more that fails, the login having run out, then the login back. */
    private static void failedPullUp(Activity activity, RecyclerView list) throws Exception {
        // The saved token is restored only after the error toast has shown, so the failing request
        // has surely used the "expired" value.
        String token = SharedP.getString(activity, "EXPIRES_IN_USER", "");
        SharedP.putString(activity, "EXPIRES_IN_USER", "expired");
        // Old toasts are cleared first, so waitForToast can only match one raised by this pull.
        ShadowToast.reset();
        pullUp(activity, list);
        waitForToast("登录已过期，请重新登录");
        SharedP.putString(activity, "EXPIRES_IN_USER", token);
    }

    private static Dialog dialog(Activity activity, int title) throws Exception {
        String expected = activity.getString(title);
        // The latest dialog may be null, already dismissed or a different one, so this waits for a
        // showing dialog whose title text equals the given string resource.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView tv = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_dialog_title);
            return tv != null && expected.equals(tv.getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Opens row i's action overlay and taps its enable/disable entry, labelled label. */
    private static void toggle(Activity activity, RecyclerView list, int i, int label) throws Exception {
        row(list, i).findViewById(R.id.iv_more).performClick();
        // The entry's label shows the current state, e.g. R.string.enable while the spot is
        // disabled, so asserting it first proves which way the tap will toggle.
        assertEquals(activity.getString(label), text(activity, R.id.tv_disable));
        click(activity, R.id.tv_disable);
    }

    private static void assertEdits(Activity activity, Class<?> editor, String name) {
        // getNextStartedActivity takes the intent off the queue, so each call checks a new start;
        // the "info" extra carries the spot being edited.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(editor.getName(), intent.getComponent().getClassName());
        assertEquals(name, intent.<ScenicSpotVO.ContentBean>getParcelableExtra("info").getName());
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void sightManagerPagesMarksLastAndTogglesAfterCheck() throws Exception {
        logIn();
        // A form body holding one faceImage part of one byte, giving the panorama the picture that
        // plain seeded sights lack.
        RequestBody face = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("faceImage", "a.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1})).build();
        // Stored with order "0", ahead of the seeded sights whose orders start at 1.
        api().insertSpotOrdered("全景", "120.15", "30.28", "view", "西湖", "0", "介绍", face).toBlocking().first();
        seed("view", "景点", 20, "介绍");
        // The toilet is a facility and never shows among the sights, leaving 21 sights: the
        // panorama plus 景点0 to 景点19.
        seed("toilet", "厕所", 1, "介绍");
        SightManagerActivity activity = start(SightManagerActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_sight_list);
        // Page 1 holds 20 of the 21 sights, with the panorama first.
        waitUntil(() -> rows(list) == 20);
        assertEquals("全景", text(row(list, 0), R.id.tv_name));

        // The failed load-more must leave page 1 as it was, so the following pull asks for page 2
        // and not page 3.
        failedPullUp(activity, list);
        pullUp(activity, list);
        // Page 2 adds 景点19 and a closing row: 20 + 1 + 1 = 22, with the closing row at index 21.
        waitUntil(() -> rows(list) == 22);
        assertEquals("景点19", text(row(list, 20), R.id.tv_name));
        assertEquals(View.VISIBLE, row(list, 21).findViewById(R.id.tv_no_more_data).getVisibility());
        row(list, 21).performClick();
        // Tapping the closing row starts no editor.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The panorama has an intro and a picture, so enabling it goes straight to the confirm
        // dialog, and the server shows the change.
        toggle(activity, list, 0, R.string.enable);
        dialog(activity, R.string.sight_dialog_enable).findViewById(R.id.btn_right).performClick();
        waitForToast("启用成功");
        assertTrue(enabledOnServer("view", 0));
        toggle(activity, list, 0, R.string.disable);
        dialog(activity, R.string.sight_dialog_disable).findViewById(R.id.btn_right).performClick();
        waitForToast("禁用成功");
        assertFalse(enabledOnServer("view", 0));

        // a sight without its main picture can't be enabled yet
        toggle(activity, list, 1, R.string.enable);
        Dialog needMore = dialog(activity, R.string.sight_dialog_need_more_info);
        // The need-more-info dialog names the incomplete spot, and confirming it opens that spot
        // in the sight editor while it stays disabled on the server.
        assertEquals("景点0", text(needMore.getWindow().getDecorView(), R.id.tv_content));
        needMore.findViewById(R.id.btn_right).performClick();
        assertEdits(activity, SightBasicInfoActivity.class, "景点0");
        assertFalse(enabledOnServer("view", 1));
    }

    @Test
    public void sightListShowsEmptyTipRetriesAfterFailureAndOpensEditors() throws Exception {
        logIn();
        // Built with a controller so the test can pause and resume the screen to force a reload.
        ActivityController<SightManagerActivity> controller = Robolectric.buildActivity(SightManagerActivity.class).setup();
        SightManagerActivity activity = controller.get();
        View noData = activity.findViewById(R.id.ll_no_data);
        View failed = activity.findViewById(R.id.rl_loading_failed);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        // With no spots stored, the empty view shows the sight-specific tip.
        assertEquals(activity.getString(R.string.sight_no), text(activity, R.id.tv_no_data_tip));

        String token = SharedP.getString(activity, "EXPIRES_IN_USER", "");
        SharedP.putString(activity, "EXPIRES_IN_USER", "expired");
        // Resuming reloads the list; with the token set to "expired" that load fails and the
        // failure view shows.
        controller.pause().resume();
        waitUntil(() -> failed.getVisibility() == View.VISIBLE);
        SharedP.putString(activity, "EXPIRES_IN_USER", token);
        // One sight is stored while the failure view is up, so the retry tap must fetch fresh
        // data.
        seed("view", "景点", 1, null);
        click(activity, R.id.rl_loading_failed);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_sight_list);
        // The one sight plus the closing row make 2 rows, and both the failure and empty views
        // must hide.
        waitUntil(() -> rows(list) == 2);
        assertEquals(View.GONE, failed.getVisibility());
        assertEquals(View.GONE, noData.getVisibility());

        // A plain tap opens the editor even for a spot that lacks an intro.
        row(list, 0).performClick();
        assertEdits(activity, SightBasicInfoActivity.class, "景点0");
        row(list, 0).findViewById(R.id.iv_more).performClick();
        View overlay = activity.findViewById(R.id.ll_handle_sight_list);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        click(activity, R.id.tv_modify_info);
        assertEdits(activity, SightBasicInfoActivity.class, "景点0");
        // Choosing modify from the overlay opens the editor and also hides the overlay.
        assertEquals(View.GONE, overlay.getVisibility());
        click(activity, R.id.ll_more);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(SightBasicInfoActivity.class.getName(), add.getComponent().getClassName());
        // The add button starts the same editor with no "info" extra, so it opens empty.
        assertNull(add.getParcelableExtra("info"));
    }

    @Test
    public void facilityManagerListsFacilitiesReloadsFromPageOneAndTogglesAfterCheck() throws Exception {
        logIn();
        // A stored sight must not appear here, so the facility screen still shows its empty tip.
        seed("view", "景点", 1, "介绍");
        ActivityController<FacilityManagerActivity> controller = Robolectric.buildActivity(FacilityManagerActivity.class).setup();
        FacilityManagerActivity activity = controller.get();
        waitUntil(() -> activity.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.sight_facility_no), text(activity, R.id.tv_no_data_tip));

        String token = SharedP.getString(activity, "EXPIRES_IN_USER", "");
        SharedP.putString(activity, "EXPIRES_IN_USER", "expired");
        controller.pause().resume();
        View failed = activity.findViewById(R.id.rl_loading_failed);
        waitUntil(() -> failed.getVisibility() == View.VISIBLE);
        SharedP.putString(activity, "EXPIRES_IN_USER", token);
        seed("toilet", "厕所", 1, "介绍");
        // The toilet and the 20 parking spots give 21 facilities; the parking spots have no intro.
        seed("parking", "停车场", 20, null);
        click(activity, R.id.rl_loading_failed);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_facility_list);
        waitUntil(() -> rows(list) == 20);
        assertEquals(View.GONE, failed.getVisibility());
        failedPullUp(activity, list);
        pullUp(activity, list);
        // As on the sight screen, page 2 holds the last facility plus the closing row, 22 rows in
        // all.
        waitUntil(() -> rows(list) == 22);
        assertEquals("停车场19", text(row(list, 20), R.id.tv_name));
        assertEquals(View.VISIBLE, row(list, 21).findViewById(R.id.tv_no_more_data).getVisibility());
        row(list, 21).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // coming back to the screen reloads page 1 instead of appending the current page again
        controller.pause().resume();
        // After resuming, the count must drop back to 20; reloading the current page again would
        // not give 20.
        waitUntil(() -> rows(list) == 20);

        // a facility needs no picture to be enabled
        toggle(activity, list, 0, R.string.enable);
        dialog(activity, R.string.sight_facility_dialog_enable).findViewById(R.id.btn_right).performClick();
        waitForToast("启用成功");
        // A facility's state is read back from the server with type "spot".
        assertTrue(enabledOnServer("spot", 0));
        toggle(activity, list, 0, R.string.disable);
        dialog(activity, R.string.sight_facility_dialog_disable).findViewById(R.id.btn_right).performClick();
        waitForToast("禁用成功");
        assertFalse(enabledOnServer("spot", 0));

        toggle(activity, list, 1, R.string.enable);
        // Row 1 holds 停车场0, which lacks an intro, so the need-more-info dialog shows and
        // confirming it opens the facility editor.
        dialog(activity, R.string.sight_dialog_need_more_info).findViewById(R.id.btn_right).performClick();
        assertEdits(activity, FacilityBasicInfoActivity.class, "停车场0");
        row(list, 1).performClick();
        assertEdits(activity, FacilityBasicInfoActivity.class, "停车场0");
    }
}

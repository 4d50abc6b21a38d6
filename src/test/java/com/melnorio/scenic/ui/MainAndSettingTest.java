/*
 * Checks MainActivity's drawer and SettingActivity's log-out. The drawer opens from the user icon
 * and shows the stored user name, and each entry starts its own screen. The phone entry dials only
 * after the positive button of a confirming dialog. Back closes an open drawer instead of
 * finishing the activity. Log-out empties the token and starts LoginActivity with flags that clear
 * the task. isOpen steps the drawer's slide on every poll, and open idles the main looper after
 * each click so the next click is accepted.
 */
package com.melnorio.scenic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.melnorio.scenic.R;
import com.melnorio.scenic.ScenicTestBase;
import com.melnorio.scenic.ui.activity.common.LoginActivity;
import com.melnorio.scenic.ui.activity.common.MainActivity;
import com.melnorio.scenic.ui.activity.scenic.facility.FacilityManagerActivity;
import com.melnorio.scenic.ui.activity.scenic.sight.SightBasicInfoActivity;
import com.melnorio.scenic.ui.activity.scenic.sight.SightManagerActivity;
import com.melnorio.scenic.ui.activity.userinfo.SettingActivity;
import com.melnorio.scenic.utils.SharedP;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainAndSettingTest extends ScenicTestBase {

    /** Clicks and lets the debouncing click listener enable itself again. */
    private static String open(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the shadow's list, so each call sees only
        // the start caused by its own click.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here. */
    private static boolean isOpen(DrawerLayout drawer) {
        drawer.computeScroll();
        return drawer.isDrawerOpen(Gravity.START);
    }

    @Test
    public void drawerShowsNameAndOpensEachEntryAndDialsAfterConfirming() throws Exception {
        logIn();
        MainActivity main = start(MainActivity.class);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.iv_user).performClick();
        waitUntil(() -> isOpen(drawer));
        assertEquals("admin", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());

        assertEquals(SightBasicInfoActivity.class.getName(), open(main, R.id.iv_head));
        assertEquals(SightManagerActivity.class.getName(), open(main, R.id.rl_sight_manager));
        assertEquals(FacilityManagerActivity.class.getName(), open(main, R.id.rl_facility_manager));
        assertEquals(SettingActivity.class.getName(), open(main, R.id.tv_setting));
        // After the entries have been opened, the drawer is expected to close. waitUntil keeps
        // polling isOpen, which steps the slide each time.
        waitUntil(() -> !isOpen(drawer));

        main.findViewById(R.id.rl_phone).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the phone entry only shows the dialog, so no intent exists until it is
        // confirmed.
        assertNull(shadowOf(main).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the positive button's handler has run before the dial intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in, rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.phone), dial.getDataString());
    }

    @Test
    public void backClosesOpenDrawerAndStays() throws Exception {
        MainActivity main = start(MainActivity.class);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.iv_user).performClick();
        waitUntil(() -> isOpen(drawer));
        // Both down and up are sent, because a back press is acted on at key up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitUntil(() -> !isOpen(drawer));
        assertFalse(main.isFinishing());
    }

    @Test
    public void logOutClearsTokenAndOpensLoginAsNewTask() throws Exception {
        logIn();
        SettingActivity setting = start(SettingActivity.class);
        setting.findViewById(R.id.btn_logout).performClick();
        Intent login = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flags are compared exactly, so any extra flag added to the intent would break this
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", SharedP.getString(setting, "EXPIRES_IN_USER", ""));
    }
}

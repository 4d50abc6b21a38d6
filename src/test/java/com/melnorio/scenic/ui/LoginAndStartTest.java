/*
 * Exercises the splash and login screens. StartActivity routes to LoginActivity or MainActivity
 * depending on whether a login exists, and finishes itself. Started from the launcher into a task
 * it does not root, it only finishes. The login tests type into the user and password fields and
 * click login. They then check the stored token and user name, the LoginVO handed to MainActivity,
 * and the order of refusals for empty fields and a wrong pair.
 */
package com.melnorio.scenic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melnorio.scenic.R;
import com.melnorio.scenic.ScenicTestBase;
import com.melnorio.scenic.http.vo.LoginVO;
import com.melnorio.scenic.ui.activity.common.LoginActivity;
import com.melnorio.scenic.ui.activity.common.MainActivity;
import com.melnorio.scenic.ui.activity.common.StartActivity;
import com.melnorio.scenic.utils.SharedP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginAndStartTest extends ScenicTestBase {

    @Test
    public void splashOpensLoginWithoutTokenAndMainWithOne() throws Exception {
        StartActivity splash = start(StartActivity.class);
        // With no login, the splash opens LoginActivity and finishes.
        assertEquals(LoginActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // After logIn, a freshly started splash goes to MainActivity instead.
        logIn();
        splash = start(StartActivity.class);
        assertEquals(MainActivity.class.getName(), waitForStarted(splash).getComponent().getClassName());
    }

    @Test
    public void launcherStartIntoRunningTaskOnlyFinishes() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The shadow is changed before setup runs the lifecycle, so the activity already sees
        // itself as not the task root while it is created.
        shadowOf(controller.get()).setIsTaskRoot(false);
        StartActivity splash = controller.setup().get();
        assertTrue(splash.isFinishing());
        settle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void goodPairStoresTokenAndNameAndOpensMain() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_user, "admin");
        type(login, R.id.et_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();

        Intent main = waitForStarted(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The token handed to MainActivity must be the same one written under EXPIRES_IN_USER, and
        // it must not be empty.
        LoginVO loginVO = main.getParcelableExtra(MainActivity.BUNDLE_LOGIN_INFO);
        assertEquals(loginVO.getToken(), SharedP.getString(login, "EXPIRES_IN_USER", ""));
        assertTrue(loginVO.getToken().length() > 0);
        assertEquals("admin", SharedP.getString(login, "USER_NAME", ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldOrWrongPairStaysWithItsMessage() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The user name is checked before the password. With both empty only the user message
        // shows, and once the user is filled the password message shows.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_user_null_toast), toast());

        type(login, R.id.et_user, "admin");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_pwd_null_toast), toast());

        type(login, R.id.et_pwd, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The server refuses a wrong pair and its text shows as a toast. Nothing is started and no
        // token is stored.
        waitForToast("用户名或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SharedP.getString(login, "EXPIRES_IN_USER", ""));
    }
}

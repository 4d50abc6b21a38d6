/*
 * Tests the update check shown on the StartActivity splash, against an ApiServer restarted with a
 * chosen version code and force flag. A newer version raises an AlertDialog; declining leads on to
 * LoginActivity. Accepting downloads the APK to external storage and compares its archive
 * signature with the installed package's. A mismatching file is deleted and the app goes on to
 * login. A matching one needs the install-unknown-apps permission and then opens the package
 * installer. A forced update offers no way past except updating, and an earlier stored force flag
 * ends the app when a later check fails.
 */
package com.melnorio.scenic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.melnorio.scenic.R;
import com.melnorio.scenic.ScenicTestBase;
import com.melnorio.scenic.stub.ApiServer;
import com.melnorio.scenic.ui.activity.common.LoginActivity;
import com.melnorio.scenic.ui.activity.common.StartActivity;
import com.melnorio.scenic.utils.SharedP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

public class UpdateCheckTest extends ScenicTestBase {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow package manager lets tests set signatures, archive info and install permission.
     */
    private final ShadowPackageManager packages = shadowOf(app.getPackageManager());
    /**
     * The download is expected at this path on external storage, and the tests check whether it
     * survives.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "scenic_app.apk");

    private void serve(String versionCode, boolean force) throws Exception {
        // Replaces the base class's server with one reporting the given version code and force
        // flag; start() returns its address, which is put into the scenic.api.url property.
        server.stop();
        server = new ApiServer(0, "admin", "123456", versionCode, "2.0.0", "", force, null);
        System.setProperty("scenic.api.url", server.start());
    }

    /** Lets the download start and says which signature the downloaded APK carries. */
    private void downloadSignedWith(String signature) throws Exception {
        // Storage permission and mounted storage let the download start.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        packages.setCanRequestPackageInstalls(true);
        // The installed app is given a fixed signature, so "0a0b" below counts as the same signer
        // and any other value as foreign.
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(signature)};
        packages.setPackageArchiveInfo(apk.getPath(), archive);
    }

    private static AlertDialog updateDialog() throws Exception {
        // Waits until the latest dialog is a showing AlertDialog, since the check answers
        // asynchronously.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String next(StartActivity splash) throws Exception {
        return waitForStarted(splash).getComponent().getClassName();
    }

    @Test
    public void newerVersionOffersUpdateLaterGoesOnForeignApkRefused() throws Exception {
        // Version code 2 without force: the dialog offers a later button.
        serve("2", false);
        StartActivity splash = start(StartActivity.class);
        AlertDialog dialog = updateDialog();
        assertEquals("以后再说", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class.getName(), next(splash));

        downloadSignedWith("0c0d");
        splash = start(StartActivity.class);
        // With a foreign signature, accepting still ends at login, with the file deleted and the
        // dialog dismissed.
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertFalse(apk.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forcedUpdateOffersOnlyUpdateAndEndsAppWithoutIt() throws Exception {
        serve("2", true);
        StartActivity splash = start(StartActivity.class);
        AlertDialog dialog = updateDialog();
        // A forced dialog cannot be cancelled and hides its negative button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Storage permission has not been granted yet, so accepting ends the splash with a
        // storage-permission toast and no next screen.
        waitUntil(splash::isFinishing);
        assertTrue(toast().startsWith("获取存储权限失败"));
        assertNull(shadowOf(splash).getNextStartedActivity());

        downloadSignedWith("0a0b");
        // The signature now matches but unknown-app installs are refused, so the app opens that
        // settings page and shows a toast.
        packages.setCanRequestPackageInstalls(false);
        splash = start(StartActivity.class);
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, waitForStarted(splash).getAction());
        assertEquals(splash.getString(R.string.not_install_p), toast());

        packages.setCanRequestPackageInstalls(true);
        splash = start(StartActivity.class);
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With installs allowed, the file is kept and handed to an ACTION_VIEW intent with the APK
        // MIME type.
        Intent install = waitForStarted(splash);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(apk.exists());
    }

    @Test
    public void lowerVersionStoresForceFlagAndAnErrorThenEndsApp() throws Exception {
        // With no server, the failed check does not block the way to login.
        server.stop();
        StartActivity splash = start(StartActivity.class);
        assertEquals(LoginActivity.class.getName(), next(splash));

        // Version code 0 with force set gives no dialog and still leads to login, but stores the
        // forcedUpdate flag.
        serve("0", true);
        splash = start(StartActivity.class);
        assertEquals(LoginActivity.class.getName(), next(splash));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(SharedP.getBoolean(splash, "forcedUpdate", false));

        server.stop();
        // With the flag stored and the server gone again, the splash finishes without starting
        // anything.
        splash = start(StartActivity.class);
        waitUntil(splash::isFinishing);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

/*
 * Runs the app's launch path once under Robolectric and prints what appears on screen. main runs
 * this class through JUnitCore, prints any failure traces, and exits with 0 on success or 1
 * otherwise. start launches the launcher activity, polls for the activity the splash starts next,
 * shows that one too, and then stops the server. show builds and displays an activity from an
 * intent. print walks its visible views depth-first and writes out their texts and hints.
 */
package com.melnorio.scenic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melnorio.scenic.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's start command: Robolectric hosts the app. It starts the stand-in API server on a free
 * loopback port, points the app's API setting at it, starts the launcher activity from the manifest's
 * launcher intent, idles the main looper past the splash, and prints the screen that then shows.
 * Not a test: surefire does not pick this class name up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    public static void main(String[] args) {
        // Running through JUnitCore lets RobolectricTestRunner set up the Android environment that
        // a plain main method would not have.
        Result result = JUnitCore.runClasses(StartExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code lets a shell tell a successful run from a failed one.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Built with the no-argument constructor; the API setting is pointed at its URL before any
        // activity starts.
        ApiServer server = new ApiServer();
        System.setProperty("scenic.api.url", server.start());
        System.out.println("stand-in API server: " + server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        // Taken from the package manager, so it follows whichever activity the manifest marks as
        // the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = show(launch);
        // the splash waits for the update check (on an io thread) and then 2 s
        Intent next = null;
        // Up to 100 rounds of 50 ms of real sleep and 500 ms of looper clock: 50 s of looper time
        // and at least 5 s of wall time.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Takes the started intent out; null means the splash has not moved on yet.
            next = shadowOf(activity).getNextStartedActivity();
        }
        // If the splash never starts another screen, only the launcher screen gets printed.
        if (next != null) {
            show(next);
        }
        server.stop();
    }

    private static Activity show(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component name, so the intent must be explicit.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling lets posted layout and data updates land before the screen is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("showing: " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        // Hidden views are skipped together with their whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so the output follows the view hierarchy.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                // EditText extends TextView, so fields are told apart here, and a view's text
                // takes precedence over its hint.
                System.out.println("  " + (view instanceof EditText ? "field: " : "text: ") + text.getText());
            } else if (text.getHint() != null) {
                // Only empty views with a hint get printed here; empty views without one print
                // nothing.
                System.out.println("  field (hint): " + text.getHint());
            }
        }
    }
}

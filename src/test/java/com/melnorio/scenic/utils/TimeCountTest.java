/*
 * Drives two countdown helpers by moving the main looper's clock forward with Robolectric, so
 * their updates run at once and not in real time. TimeCount turns a TextView into a resend button
 * that shows the seconds left while disabled, then gets its label and enabled state back.
 * TimeCountDown spreads the minutes and seconds left over four digit views and shows a dialog when
 * time is up.
 */
package com.melnorio.scenic.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.melnorio.scenic.R;
import com.melnorio.scenic.ScenicTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class TimeCountTest extends ScenicTestBase {

    @Test
    public void resendButtonCountsDownDisabledThenComesBack() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        new TimeCount(3000, 1000, button).start();
        // Runs whatever is already due on the main looper before any time passes, so the first
        // count is on screen.
        idleFor(0);
        assertEquals("3 秒后重发", button.getText().toString());
        assertFalse(button.isEnabled());
        idleFor(1000);
        assertEquals("2 秒后重发", button.getText().toString());
        idleFor(2000);
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void countDownShowsMinuteAndSecondDigitsThenTheDialog() {
        // An AppCompat AlertDialog needs an AppCompat theme in its context, hence the wrapper.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_AppCompat_Light_NoActionBar);
        TextView[] digits = new TextView[4];
        for (int i = 0; i < 4; i++) {
            digits[i] = new TextView(context);
        }
        AlertDialog timeUp = new AlertDialog.Builder(context).setMessage("time up").create();
        // 12 minutes 34 seconds is 754,000 ms, which the four views show as the digits 1, 2, 3, 4.
        new TimeCountDown((12 * 60 + 34) * 1000, 1000, digits[0], digits[1], digits[2], digits[3], timeUp).start();
        idleFor(0);
        assertEquals("1234", text(digits));
        idleFor(30_000);
        // 754 - 30 = 724 seconds left, which is 12:04; five more seconds give 719 seconds, which
        // is 11:59.
        assertEquals("1204", text(digits));
        idleFor(5_000);
        assertEquals("1159", text(digits));
        assertFalse(timeUp.isShowing());
        // 719,000 ms more brings the time passed to the full 754,000, so the count ends and the
        // dialog opens.
        idleFor(719_000);
        assertTrue(timeUp.isShowing());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(TextView[] digits) {
        StringBuilder text = new StringBuilder();
        for (TextView digit : digits) {
            text.append(digit.getText());
        }
        return text.toString();
    }
}

/*
 * Launch splash screen. After setting the layout and binding, it asks UpdateManager to check for
 * an update and reacts through the IUpdate listener. The finish, error, no-update and cancel
 * callbacks either finish this screen or call goToNextPage. goToNextPage waits up to two seconds
 * on the main thread, then opens MainActivity if a stored EXPIRES_IN_USER value is present or
 * LoginActivity otherwise, and finishes this screen.
 */
package com.melnorio.scenic.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.melnorio.scenic.R;
import com.melnorio.scenic.utils.SharedP;
import com.melnorio.scenic.utils.update.UpdateManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class StartActivity extends BaseActivity {

    /**
     * Compared with the current time in goToNextPage to shorten the wait; while it is 0, the full
     * two seconds are used.
     */
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        super.AndroidBug54971Workaround(findViewById(android.R.id.content));

        ButterKnife.bind(this);

        init();

        // A launcher start into a task that already has activities finishes this screen rather
        // than stacking a second splash, before the update check that would open the next screen.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        UpdateManager manager = new UpdateManager(this, updateListener);
        manager.checkUpdate();
    }

    private void init() {
    }

    /**
     * The field initializer runs before onCreate, so the listener exists when UpdateManager is
     * constructed.
     */
    private UpdateManager.IUpdate updateListener = new UpdateManager.IUpdate() {

        @Override
        public void beforeDownload() {
        }

        @Override
        public void updateFinish() {
            goToNextPage();
        }

        @Override
        public void updateError(final String error_message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An error message of 401 clears the stored EXPIRES_IN_USER, so a following
                    // goToNextPage picks the login screen.
                    if (error_message.trim().equals("401")) SharedP.putString(StartActivity.this, "EXPIRES_IN_USER", "");
                    // With the forcedUpdate flag set, this screen finishes instead of moving on.
                    if (SharedP.getBoolean(StartActivity.this, "forcedUpdate", false)) {
                        finish();
                    } else {
                        goToNextPage();
                    }
                }
            });
        }

        @Override
        public void noUpdate() {
            goToNextPage();
        }

        @Override
        public void updateCancel(boolean flag) {
            // A true flag finishes this screen; false moves on as if there were no update.
            if (flag)
                finish();
            else
                goToNextPage();
        }
    };

    private void goToNextPage() {
        long currentTime = System.currentTimeMillis();
        // Example: with startTime 1500 ms before now, 1500/1000 is 1 and second is 1; after 3500
        // ms, second is -1, which the timer call clamps to 0.
        int second = startTime == 0 ? 2 : (int) (2 - (currentTime - startTime) / 1000);
        Observable.timer(second < 0 ? 0 : second, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).map(new Func1() {
            @Override
            public Object call(Object o) {
                // A non-empty stored EXPIRES_IN_USER picks MainActivity; an empty or missing one
                // picks LoginActivity.
                if (!TextUtils.isEmpty(SharedP.getString(StartActivity.this, "EXPIRES_IN_USER", "")))
                    startActivity(new Intent(StartActivity.this, MainActivity.class));
                else {
                    startActivity(new Intent(StartActivity.this, LoginActivity.class));
                }
                finish();
                return null;
            }
        }).subscribe();
    }
}

/*
 * Base activity for the app's screens. On create it records the application context in a static
 * field, and on destroy it cancels requests registered under a shared key. It also offers
 * status-bar styling, one progress dialog built lazily, and a helper that resizes content for the
 * soft keyboard. The screens shown here call setStatusBar after setContentView. They show and
 * dismiss the dialog around requests, and register their Subscription with getRxApiManager under
 * CANCEL_REQUEST so onDestroy can drop it. CommonUtil reads the static context through getContext.
 */
package com.melnorio.scenic.ui.activity.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.melnorio.scenic.R;
import com.melnorio.scenic.http.subscriber.SubscriptionManager;

/**
 * 所有页面的基类：状态栏、加载框、请求管理
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 应用的Context，每个页面创建时写入
     */
    public static Context context;

    /**
     * Null until the first show, then reused, so its message is set only once.
     */
    private ProgressDialog progressDialog;

    /**
     * Null until some BaseActivity has run onCreate; CommonUtil.checkNetState depends on it being
     * set.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rewritten on every create; the application context outlives any single screen, so this
        // static does not keep an activity alive.
        context = getApplicationContext();
    }

    /**
     * The key here has to match the one passed to add, as in LoginActivity.login.
     */
    @Override
    protected void onDestroy() {
        // 页面关闭时取消其未完成的请求
        getRxApiManager().remove("CANCEL_REQUEST");
        super.onDestroy();
    }

    /**
     * 状态栏为主题色
     */
    public void setStatusBar() {
        // setStatusBarColor exists only from Lollipop on; earlier versions keep the theme's bar
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw system bar backgrounds or the color set next has no effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    /**
     * 透明状态栏，内容画到状态栏下
     */
    public void setNoTitleStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // LAYOUT_FULLSCREEN lets content extend under the status bar and LAYOUT_STABLE keeps
            // insets steady as bars change; the transparent color then lets that content show
            // through.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public void showProgressDialog() {
        showProgressDialog(true);
    }

    public void showProgressDialogNoCancel() {
        showProgressDialog(false);
    }

    private void showProgressDialog(boolean cancelable) {
        // A second call reuses the same dialog and only updates whether it can be cancelled.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
        }
        // Set on every show, so showProgressDialogNoCancel after an earlier showProgressDialog
        // still blocks dismissal by back press.
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dissmissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so callbacks may
        // call it more than once.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns the shared singleton, so every screen adds to and removes from the same manager.
     */
    public SubscriptionManager getRxApiManager() {
        return SubscriptionManager.getInstance();
    }

    /**
     * 软键盘弹出时把内容高度设为可见区域，使内容留在键盘之上
     *
     * @param content android.R.id.content
     */
    public void AndroidBug54971Workaround(View content) {
        // Expects the content frame; its first child is the layout given to setContentView, and
        // that child's height is what changes.
        final View child = ((ViewGroup) content).getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Last seen bottom of the visible frame; it starts at 0, so the first layout always
            // runs the check.
            private int usableHeightPrevious;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                child.getWindowVisibleDisplayFrame(r);
                // Layouts where the visible bottom did not move are skipped, so requestLayout
                // below does not trigger itself again.
                if (r.bottom != usableHeightPrevious) {
                    // Example: full height 1920 and visible bottom 1100 leave 820 hidden, more
                    // than 480, so the height becomes 1100 minus the child's top; at bottom 1920
                    // nothing is hidden and MATCH_PARENT returns.
                    int fullHeight = child.getRootView().getHeight();
                    int[] location = new int[2];
                    // The child's top in the window is subtracted so its new height ends exactly
                    // at the visible bottom.
                    child.getLocationInWindow(location);
                    // 被遮住的高度超过四分之一屏时视为键盘弹出
                    child.getLayoutParams().height = fullHeight - r.bottom > fullHeight / 4
                            ? r.bottom - location[1] : ViewGroup.LayoutParams.MATCH_PARENT;
                    // Without it the changed height would not be applied until some other layout
                    // pass.
                    child.requestLayout();
                    usableHeightPrevious = r.bottom;
                }
            }
        });
    }
}

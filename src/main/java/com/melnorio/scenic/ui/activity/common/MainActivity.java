/*
 * Home screen after login: a drawer layout whose start-side drawer holds user and settings
 * entries, and a main area whose entries open the scenic info, sight management and facility
 * management screens or a phone dialog. ButterKnife fills the view fields and routes clicks to
 * onClickUser and onClick. The drawer is opened from the user icon and closed by back, by resuming
 * and by several entries. With the drawer closed, back must be pressed twice within two seconds to
 * finish the activity, which mIsExit tracks.
 */
package com.melnorio.scenic.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melnorio.scenic.R;
import com.melnorio.scenic.http.vo.LoginVO;
import com.melnorio.scenic.ui.activity.scenic.facility.FacilityManagerActivity;
import com.melnorio.scenic.ui.activity.scenic.sight.SightBasicInfoActivity;
import com.melnorio.scenic.ui.activity.scenic.sight.SightManagerActivity;
import com.melnorio.scenic.ui.activity.userinfo.SettingActivity;
import com.melnorio.scenic.utils.PhoneCallUtil;
import com.melnorio.scenic.utils.SharedP;

public class MainActivity extends BaseActivity {

    /**
     * Extra key that getParam reads the parcelable login object from.
     */
    public static final String BUNDLE_LOGIN_INFO = "loginInfo";

    @BindView(R.id.ll_status)
    LinearLayout llStatus;
    @BindView(R.id.ll_loading)
    LinearLayout llLoading;
    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.rl_sight_manager)
    LinearLayout rlSightManager;
    @BindView(R.id.rl_facility_manager)
    LinearLayout rlFacilityManager;
    @BindView(R.id.ll_sight)
    LinearLayout llSight;
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    private LoginVO loginVO = new LoginVO();

    /**
     * Set by the first back press and reset by a delayed callback two seconds later; a back press
     * while it is true finishes the activity.
     */
    private boolean mIsExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        super.AndroidBug54971Workaround(findViewById(android.R.id.content));

        // Binding needs the content view already set, so it follows setContentView, and initViews
        // runs after it because it uses tvUsername.
        ButterKnife.bind(this);

        getParam();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a screen started from a drawer entry, for example settings, shows the
        // main area instead of a still-open drawer.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @OnClick(R.id.iv_user)
    public void onClickUser() {
        if (!drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; otherwise it falls through to the default handling.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick({R.id.iv_head, R.id.rl_sight_manager, R.id.rl_facility_manager, R.id.tv_setting, R.id.ll_user_info, R.id.v_user, R.id.tv_home, R.id.rl_phone})
    public void onClick(View view) {
        Intent intent = new Intent();
        // The three management entries only start their screen, setting also closes the drawer,
        // and the home and user entries only close it.
        switch (view.getId()) {
            case R.id.iv_head://景区信息
                intent.setClass(this, SightBasicInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_sight_manager://景点管理
                intent.setClass(this, SightManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_facility_manager://设施管理
                intent.setClass(this, FacilityManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_setting://设置
                startActivity(new Intent(this, SettingActivity.class));
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;
            case R.id.ll_user_info:
            case R.id.v_user:
            case R.id.tv_home:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                break;
            case R.id.rl_phone:
                // The number comes from the phone string resource.
                PhoneCallUtil.doPhoneDialog(this, getResources().getString(R.string.phone));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the drawer is open, keys skip the exit check and take the default handling, so
        // back reaches onBackPressed and closes the drawer.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsExit) {
                finish();
            } else {
                Toast.makeText(this, "再按一次将退出程序", Toast.LENGTH_SHORT).show();
                mIsExit = true;

                // The Handler is made on the main thread here, so the reset runs there. For
                // example, a press at 0 ms sets the flag and a second press before 2000 ms
                // finishes, while a press after that starts the cycle again.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        mIsExit = false;
                    }
                };
                handler.postDelayed(r, 2000);
            }
            // Back is consumed on both presses, so the default back handling does not run from
            // this path.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        setNoTitleStatusBar();
        // Shows the stored user name, or an empty label when none was saved.
        tvUsername.setText(SharedP.getString(this, "USER_NAME", ""));
    }

    private void getParam() {
        // Replaces the default LoginVO with the extra; without that extra the field becomes null.
        loginVO = getIntent().getParcelableExtra(BUNDLE_LOGIN_INFO);
    }


}

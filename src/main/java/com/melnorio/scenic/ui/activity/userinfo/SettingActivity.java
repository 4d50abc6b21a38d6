/*
 * Settings screen: it shows the installed version name from VersionUtil and offers back and
 * logout. Logout blanks the stored token and opens LoginActivity on a fresh task.
 */
package com.melnorio.scenic.ui.activity.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melnorio.scenic.R;
import com.melnorio.scenic.ui.activity.common.BaseActivity;
import com.melnorio.scenic.ui.activity.common.LoginActivity;
import com.melnorio.scenic.utils.SharedP;
import com.melnorio.scenic.utils.VersionUtil;

/**
 * 设置页面：版本号、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setStatusBar();

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.setting_title));
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.setting_version, VersionUtil.getVersionName(this)));
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_logout:
                // 清除登录信息，登录页作为新任务打开，之前的页面全部关闭
                SharedP.putString(this, "EXPIRES_IN_USER", "");
                // Only the token is blanked; the USER_NAME saved at login stays in SharedP.
                Intent intent = new Intent(this, LoginActivity.class);
                // CLEAR_TASK works only with NEW_TASK; together they finish every activity in the
                // task, this one included, so no finish call follows.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
        }
    }
}

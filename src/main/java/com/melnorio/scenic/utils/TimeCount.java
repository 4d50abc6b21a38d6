/*
 * Runs a countdown on a TextView, such as a resend-code button. Each tick disables the view, sets
 * the given drawable background if one was passed, and shows the whole seconds left. When the
 * countdown finishes, the view is enabled again and its label restored, but a background set
 * during ticks stays in place.
 */
package com.melnorio.scenic.utils;

import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.widget.TextView;

public class TimeCount extends CountDownTimer {
    TextView tv;
    int img;
    public TimeCount(long millisInFuture, long countDownInterval,TextView tv) {
        super(millisInFuture, countDownInterval);
        this.tv=tv;
    }

    public TimeCount(long millisInFuture, long countDownInterval,TextView tv,@DrawableRes int img) {
        super(millisInFuture, countDownInterval);
        this.tv=tv;
        this.img=img;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        tv.setEnabled(true);
        tv.setText("获取验证码");
    }

    @Override
    public void onTick(long millisUntilFinished){//计时过程显示
        tv.setEnabled(false);
        if(img!=0){
            tv.setBackgroundResource(img);
        }
        // Integer division truncates, so 59,500 ms left shows 59.
        tv.setText(millisUntilFinished /1000+" 秒后重发");
    }
}

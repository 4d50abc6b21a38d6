/*
 * Shows a minutes-and-seconds countdown split across four TextViews, one per digit: tv1 and tv2
 * hold the minute tens and units, and tv3 and tv4 hold the second tens and units. Each tick
 * recomputes all four from the remaining milliseconds using the four digit helpers. When time runs
 * out, the dialog passed to the first constructor is shown. The second constructor leaves the
 * dialog null, so finishing does nothing.
 */
package com.melnorio.scenic.utils;

import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

public class TimeCountDown extends CountDownTimer {

    TextView  tv1, tv2, tv3,tv4;
    AlertDialog timeUpDialog;

    public TimeCountDown(long millisInFuture, long countDownInterval,
                         TextView tv1, TextView tv2, TextView tv3, TextView tv4, AlertDialog timeUpDialog) {
        super(millisInFuture, countDownInterval);
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.tv4 = tv4;
        this.timeUpDialog=timeUpDialog;

    }

    public TimeCountDown(long millisInFuture, long countDownInterval,
                         TextView tv1, TextView tv2, TextView tv3, TextView tv4) {
        super(millisInFuture, countDownInterval);
        this.tv1 = tv1;
        this.tv2 = tv2;
        this.tv3 = tv3;
        this.tv4 = tv4;

    }

    @Override
    public void onTick(long millisUntilFinished){//计时过程显示
        tv1.setText(getTV1Nmb(millisUntilFinished));
        tv2.setText(getTV2Nmb(millisUntilFinished));
        tv3.setText(getTV3Nmb(millisUntilFinished));
        tv4.setText(getTV4Nmb(millisUntilFinished));

    }
    @Override
    public void onFinish() {//计时完毕时触发
        if(timeUpDialog!=null){
            timeUpDialog.show();
        }
    }
    /**
     * Example: 754,000 ms is 754 s, or 12 min 34 s, which gives "1", "2", "3", "4"; 65,000 ms
     * gives "0", "1", "0", "5". A one-digit value yields "0" here and the digit itself in the
     * matching units helper.
     */
    private String  getTV1Nmb(long  l){
        String time = String.valueOf(l / 1000 / 60);
        time = time.length() == 1 ? "0": time.substring(0, 1);
        return   time;
    }
    private String  getTV2Nmb(long  l){
        String time = String.valueOf(l / 1000/ 60);
        // With 100 or more minutes, everything after the first digit lands here, so tv2 shows two
        // or more characters.
        time = time.length() == 1 ? time : time.substring(1);
        return   time;

    }
    private String  getTV3Nmb(long  l){
        String time = String.valueOf(l / 1000 % 60 );
        time = time.length() == 1 ? "0": time.substring(0, 1);
        return   time;

    }
    private String  getTV4Nmb(long  l){
        String time = String.valueOf(l / 1000 % 60 );
        time = time.length() == 1 ? time : time.substring(1);
        return   time;
    }


}

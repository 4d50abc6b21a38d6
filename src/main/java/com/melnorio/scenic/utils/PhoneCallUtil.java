/*
 * Shows a confirmation dialog with the phone number, then opens the dialer with it.
 */
package com.melnorio.scenic.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.melnorio.scenic.R;

public class PhoneCallUtil {

    /**
     * 确认后打开拨号
     */
    public static void doPhoneDialog(final Activity activity, final String phone) {
        // The number goes unchanged into both the message and the tel: URI; the cancel button has
        // no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.phone_dialog_message, phone))
                .setPositiveButton(R.string.phone_dialog_call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL only fills in the dialer, so no call permission is needed
                        // and the user still places the call.
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                    }
                })
                .setNegativeButton(R.string.phone_dialog_cancel, null)
                .show();
    }
}

/*
 * Builds a rating prompt once, in the constructor, and shows it on each show call. The title is
 * passed in and the message comes from resources. Rate hands the app's own package name to
 * RCAppUtils.searchAppInGooglePlay, while Later has no listener, so it only closes the dialog.
 */
package com.nordetix.commenratedialoglib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.photocollage.R;

/**
 * Asks the user to rate the app; the rate button opens the app's store page.
 */
public class CommentRateDialogLib {

    private AlertDialog dialog;

    /**
     * With cancelable false, the Back key and touches outside the dialog do not close it.
     */
    public CommentRateDialogLib(final Context context, boolean cancelable, String title) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(R.string.rate_dialog_message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.rate_dialog_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        RCAppUtils.searchAppInGooglePlay(context, context.getPackageName());
                    }
                })
                .setNegativeButton(R.string.rate_dialog_later, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}

/*
 * Handles the dialog button that leads to the store. It first marks the dialog as answered by
 * writing the "buyDialog" file, then opens marketDetailUrl. For the Samsung market it sends an
 * intent with only the data and launch flags set, adding the flag that includes stopped packages
 * on API 12 and higher; for any other market it sends a standard VIEW intent. Both steps share one
 * try, so if writing the file fails the store is not opened, and every error is ignored.
 */
package com.prilanor.flupphd;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.FileOutputStream;

final class StoreDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    StoreDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        try {
            // MODE_PRIVATE replaces the file with one byte of value 1.
            FileOutputStream out = this.activity.openFileOutput("buyDialog", Context.MODE_PRIVATE);
            out.write(1);
            out.close();
            Intent marketIntent;
            if (this.activity.market == Market.EMARKET_SAMSUNGAPP) {
                marketIntent = new Intent();
                marketIntent.setData(Uri.parse(this.activity.marketDetailUrl));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    // FLAG_INCLUDE_STOPPED_PACKAGES exists only from HONEYCOMB_MR1 on, so older
                    // versions get just the new-task and clear-top flags.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                } else {
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                this.activity.startActivity(marketIntent);
            } else {
                marketIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.activity.marketDetailUrl));
                this.activity.startActivity(marketIntent);

            }
        } catch (Exception e) {

        }
    }
}

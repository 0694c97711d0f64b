/*
 * When its dialog button is pressed, writes one byte of value 1 to the private file "buyDialog",
 * replacing any earlier contents, and ignores any write error.
 */
package com.prilanor.flupphd;

import android.content.Context;
import android.content.DialogInterface;

import java.io.FileOutputStream;

final class DismissBuyDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissBuyDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            FileOutputStream out = this.activity.openFileOutput("buyDialog", Context.MODE_PRIVATE);
            out.write(1);
            out.close();
        } catch (Exception e) {

        }
    }
}

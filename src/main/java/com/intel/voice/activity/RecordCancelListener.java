/*
 * Handles the negative button of RecordHandler's recording dialog with an empty onClick, so the
 * press only closes the dialog.
 */
package com.intel.voice.activity;

import android.content.DialogInterface;

final class RecordCancelListener implements DialogInterface.OnClickListener {
    final RecordHandler handler;

    RecordCancelListener(RecordHandler recordHandler) {
        this.handler = recordHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

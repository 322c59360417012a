/*
 * Handles the neutral button of RecordHandler's recording dialog with an empty onClick; pressing
 * it only closes the dialog.
 */
package com.intel.voice.activity;

import android.content.DialogInterface;

final class RecordEffectListener implements DialogInterface.OnClickListener {
    final RecordHandler handler;

    RecordEffectListener(RecordHandler recordHandler) {
        this.handler = recordHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

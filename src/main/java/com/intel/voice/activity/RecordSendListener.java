/*
 * On the positive button of RecordHandler's dialog, passes the activity's otherData (the recorded
 * WAV file as read back) to SendToWXActivity.sendToWX.
 */
package com.intel.voice.activity;

import android.content.DialogInterface;

final class RecordSendListener implements DialogInterface.OnClickListener {
    final RecordHandler handler;

    RecordSendListener(RecordHandler recordHandler) {
        this.handler = recordHandler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SendToWXActivity.sendToWX(this.handler.activity, this.handler.activity.otherData);
    }
}

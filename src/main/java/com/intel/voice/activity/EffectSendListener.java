/*
 * On the effect dialog's positive button, passes the activity's otherData (the WAV bytes
 * EffectButtonListener read back) to SendToWXActivity.sendToWX.
 */
package com.intel.voice.activity;

import android.content.DialogInterface;

final class EffectSendListener implements DialogInterface.OnClickListener {
    final EffectButtonListener effectListener;

    EffectSendListener(EffectButtonListener effectButtonListener) {
        this.effectListener = effectButtonListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SendToWXActivity.sendToWX(this.effectListener.activity, this.effectListener.activity.otherData);
    }
}

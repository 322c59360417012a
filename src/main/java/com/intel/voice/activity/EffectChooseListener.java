/*
 * Handles the effect dialog's neutral button with an empty onClick, so pressing it only closes the
 * dialog and leaves the effect buttons usable.
 */
package com.intel.voice.activity;

import android.content.DialogInterface;

final class EffectChooseListener implements DialogInterface.OnClickListener {
    final EffectButtonListener effectListener;

    EffectChooseListener(EffectButtonListener effectButtonListener) {
        this.effectListener = effectButtonListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

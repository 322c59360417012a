/*
 * Handles the effect dialog's negative button with an empty onClick, so pressing it only closes
 * the dialog, as AlertDialog buttons do.
 */
package com.intel.voice.activity;

import android.content.DialogInterface;

final class EffectCancelListener implements DialogInterface.OnClickListener {
    final EffectButtonListener effectListener;

    EffectCancelListener(EffectButtonListener effectButtonListener) {
        this.effectListener = effectButtonListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}

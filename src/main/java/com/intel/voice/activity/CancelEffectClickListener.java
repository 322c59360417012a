/*
 * Handles the negative button of the custom-effect naming dialog; its click body is empty, so the
 * dialog just closes.
 */
package com.intel.voice.activity;

import android.content.DialogInterface;

final class CancelEffectClickListener implements DialogInterface.OnClickListener
{
	final CustomEffectHandler handler;

	CancelEffectClickListener(CustomEffectHandler handler)
	{
        this.handler = handler;
    }

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}

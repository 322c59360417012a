/*
 * Sleeps 250 ms on its own thread, then sets the activity's recording flag again so the handler
 * may update the needle icon.
 */
package com.intel.voice.activity;

final class DelayedResetRunnable implements Runnable
{
	final CustomEffectHandler handler;
	
	DelayedResetRunnable(CustomEffectHandler handler)
	{
        this.handler = handler;
    }

	@Override
	public final void run() {
		//睡0.25秒钟吧~~
		try {
			Thread.sleep(250);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		handler.activity.recording = true;
	}

}

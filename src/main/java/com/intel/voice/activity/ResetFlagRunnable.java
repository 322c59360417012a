package com.intel.voice.activity;

/**
 * Reopens the level-icon gate 250 ms after an update, capping icon changes at about four per
 * second.
 */
final class ResetFlagRunnable implements Runnable {
    final RecordHandler handler;

    ResetFlagRunnable(RecordHandler recordHandler) {
        this.handler = recordHandler;
    }

    @Override
    public final void run() {
        // Allow the next level icon update after a short pause
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.handler.activity.recording = true;
    }
}

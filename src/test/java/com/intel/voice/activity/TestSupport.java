/*
 * Gives the activity tests a simulated microphone and speaker, plus helpers to act on views and to
 * wait. speak() must be called before a screen starts recording. After that, the recorder bumps
 * reads, which hold() waits on, and audio tracks append to played, which played() copies under the
 * same lock. until() lets the tests wait for that background work while the main looper runs.
 */
package com.intel.voice.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Plays the device's part: a microphone that hears a tone, the speaker, a finger. */
final class TestSupport {
    /** Amplitude of the tone: 256 samples of it in the recorder's 8000-byte buffer give watch_05. */
    static final short LOUD = 0x5050;
    /**
     * Counts recorder reads across threads; hold() resets it before pressing.
     */
    static final AtomicInteger reads = new AtomicInteger();
    /**
     * Holds everything written to audio tracks since the last speak(). It is locked because the
     * listener writes to it while the test reads it.
     */
    static final ByteArrayOutputStream played = new ByteArrayOutputStream();

    /** The microphone hears a 250 Hz square wave from now on; the speaker is heard. */
    static void speak() {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            // The sample counter keeps the wave continuous from one read to the next.
            int t;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // The sign flips every 16 samples, so one period is 32 samples, which is 250 Hz at
                // 8000 samples a second.
                for (int i = 0; i < size; i++, t++)
                    data[offset + i] = (short) ((t / 16) % 2 == 0 ? LOUD : -LOUD);
                reads.incrementAndGet();
                // Each read takes at least 2 ms, so the ten reads hold() waits for span at least
                // 20 ms of real time.
                pause(2);
                return size;
            }
        });
        synchronized (played) {
            played.reset();
        }
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        });
    }

    static byte[] played() {
        synchronized (played) {
            return played.toByteArray();
        }
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause(10);
        }
        // A last idle runs anything posted before the final check, and the assertion fails the
        // test if the condition never held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    static void touch(View view, int action) {
        // All times and coordinates are zero; only the action varies.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Holds the button until the microphone has been read a few times. */
    static void hold(Activity activity, int id) {
        reads.set(0);
        touch(activity.findViewById(id), MotionEvent.ACTION_DOWN);
        // Pressing starts recording. Waiting for more than ten reads makes sure audio was captured
        // before the caller releases.
        until(() -> reads.get() > 10);
    }

    static void release(Activity activity, int id) {
        touch(activity.findViewById(id), MotionEvent.ACTION_UP);
    }

    /** Opens a screen with the given launch intent. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The commands of the effect buttons in a page, in order. */
    static String commands(View page) {
        if (page instanceof Button)
            return " " + ((Map) page.getTag()).get(4);
        String out = "";
        for (int i = 0; page instanceof ViewGroup && i < ((ViewGroup) page).getChildCount(); i++)
            out += commands(((ViewGroup) page).getChildAt(i));
        return out;
    }

    /** Turns the pager to a page and gives that page's view. */
    static View page(ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The page being shown is the child whose left edge sits at the pager's scroll position;
        // the method gives null if no child does.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return pager.getChildAt(i);
        return null;
    }

    /** The resource an image view shows. */
    static int shown(ImageView view) {
        // Gives the resource id the drawable was created from, as Robolectric's shadow recorded
        // it.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A real pause: SystemClock.sleep only moves Robolectric's clock. */
    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

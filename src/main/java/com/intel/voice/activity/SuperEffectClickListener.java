/*
 * Plays a stock effect sound when an effect button on SuperVoiceEffectActivity is clicked. A click
 * toggles the button's state in its tag map and the activity's single selection. A selecting click
 * resolves effectFilePath, either straight from the tag for id 100 or by copying a bundled .wav
 * asset to cacheFilePath. It then plays that file on a new thread while a cursor slides across the
 * frame for the sound's estimated length. A deselecting click only clears effectFilePath and plays
 * nothing.
 */
package com.intel.voice.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;

import com.intel.voice.R;
import com.intel.voice.audio.AudioPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

final class SuperEffectClickListener implements View.OnClickListener {
    final SuperVoiceEffectActivity activity;

    SuperEffectClickListener(SuperVoiceEffectActivity superVoiceEffectActivity) {
        this.activity = superVoiceEffectActivity;
    }

    @Override
    public final void onClick(View view) {
        InputStream is = null;
        FileOutputStream fos = null;
        boolean deselected = false;
        Button button = (Button) view;
        Map<Integer, Object> tag = (Map) button.getTag();
        // State 2 means selected; deselecting clears effectFilePath, so nothing plays.
        if ((Integer) tag.get(3) == 1) {
            button.setBackgroundResource((Integer) tag.get(2));
            tag.put(3, 2);
        } else {
            button.setBackgroundResource((Integer) tag.get(1));
            tag.put(3, 1);
            this.activity.effectFilePath = null;
            deselected = true;
        }
        // selectedEffectButton tracks the single selected button, reset the same way as in
        // EffectButtonListener.
        if (this.activity.selectedEffectButton != null) {
            if (this.activity.selectedEffectButton == button) {
                this.activity.selectedEffectButton = null;
            } else {
                Button before = this.activity.selectedEffectButton;
                Map<Integer, Object> previous = (Map) before.getTag();
                before.setBackgroundResource((Integer) previous.get(1));
                previous.put(3, 1);
                this.activity.selectedEffectButton = button;
            }
        } else {
            this.activity.selectedEffectButton = button;
        }
        if (!deselected) {
            boolean copied = true;
            // For id 100, the tag's key 4 holds a String array whose second element is already a
            // path, so no copy is made and copied stays true.
            if (view.getId() == 100) {
                this.activity.effectFilePath = ((String[]) tag.get(4))[1];
            } else {
                // Copy the bundled asset to the cache file so it can be played from a path
                try {
                    is = this.activity.appContext.getAssets().open(tag.get(4) + ".wav");
                    fos = new FileOutputStream(this.activity.cacheFilePath);
                    byte[] buffer = new byte[10240];
                    while (true) {
                        int len = is.read(buffer);
                        if (len == -1) {
                            break;
                        }
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    this.activity.effectFilePath = this.activity.cacheFilePath;
                } catch (IOException e) {
                    // copied stays true only if the copy finished; a failure leads to the error
                    // toast below.
                    copied = false;
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (copied && !TextUtils.isEmpty(this.activity.effectFilePath)) {
                int width = ((FrameLayout) this.activity.findViewById(R.id.frameLayout1)).getWidth();
                // The duration comes from the file size, header included: a 32000-byte file gives
                // 2.0, so the animation lasts 2000 ms.
                double timeSpan = new File(this.activity.effectFilePath).length() / 16000.0d;
                // The cursor moves from x 0 to the frame width minus its own width minus 2; a
                // 500-pixel frame and a 20-pixel cursor give 478.
                TranslateAnimation cursorAnimation = new TranslateAnimation(0.0f, width - this.activity.cursorView.getWidth() - 2, 0.0f, 0.0f);
                cursorAnimation.setDuration((int) (1000.0d * timeSpan));
                cursorAnimation.setAnimationListener(new RippleAnimationListener(this));
                // Playback and animation start together so the cursor tracks the sound, and
                // RippleAnimationListener receives the animation's callbacks.
                new Thread(new AudioPlayer(this.activity.effectFilePath)).start();
                this.activity.cursorView.startAnimation(cursorAnimation);
            } else {
                this.activity.showToast("表情文件不存在或已损坏！");
            }
        }
    }
}

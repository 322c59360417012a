/*
 * Applies a voice effect when an effect button is clicked. It toggles the button's look and the
 * activity's single selection, then runs the recorded voiceData through SoundTouch into
 * effectData. The result is written as a WAV file, read back whole into otherData, played on a new
 * thread and offered in a three-button dialog. The dialog's positive button hands otherData to
 * SendToWXActivity.sendToWX, so a send carries the last effect rendered here. All of this state
 * lives in fields of the shared SendToWXActivity.
 */
package com.intel.voice.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.intel.voice.audio.AudioPlayer;
import com.intel.voice.audio.AudioRecorder;
import com.intel.voice.jni.SoundTouch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

final class EffectButtonListener implements View.OnClickListener {
    final SendToWXActivity activity;

    EffectButtonListener(SendToWXActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Button button = (Button) view;
        Map<Integer, Object> tag = (Map) button.getTag();
        // The tag map holds a state under key 3 (1 or 2) and background resources under keys 1 and
        // 2. A click flips the state and shows the matching background, so state 1 pairs with key
        // 1 and state 2 with key 2.
        if ((Integer) tag.get(3) == 1) {
            button.setBackgroundResource((Integer) tag.get(2));
            tag.put(3, 2);
        } else {
            button.setBackgroundResource((Integer) tag.get(1));
            tag.put(3, 1);
        }
        // selectedEffectButton is the only selected button; clicking it again clears it, and
        // clicking another resets the old one to normal.
        if (this.activity.selectedEffectButton != null) {
            if (this.activity.selectedEffectButton == button) {
                this.activity.selectedEffectButton = null;
            } else {
                Button before = this.activity.selectedEffectButton;
                tag = (Map) before.getTag();
                before.setBackgroundResource((Integer) tag.get(1));
                tag.put(3, 1);
                this.activity.selectedEffectButton = button;
            }
        } else {
            this.activity.selectedEffectButton = button;
        }
        // Without recorded voiceData, only the button's look and the selection change; no effect
        // is rendered, written or played.
        if (this.activity.voiceData != null) {
            SoundTouch soundTouch = new SoundTouch();
            // Ids 1000 to 1003 and 1008 set rate, pitch and tempo on the activity before the call,
            // so those fields keep the last values used. The ids routed to transferVoice2 pass the
            // id itself and leave those three fields unchanged.
            switch (button.getId()) {
                case 1000:
                    this.activity.rate = 0.0f;
                    this.activity.pitch = -2.0f;
                    this.activity.tempo = -30.0f;
                    // Pitch in semitones, tempo and rate in percent, at 8000 Hz with one channel.
                    this.activity.effectData = soundTouch.transferVoice(8000, 1, this.activity.pitch, this.activity.tempo, this.activity.rate, this.activity.voiceData);
                    break;
                case 1001:
                    this.activity.rate = 0.0f;
                    this.activity.pitch = 5.0f;
                    this.activity.tempo = -30.0f;
                    this.activity.effectData = soundTouch.transferVoice(8000, 1, this.activity.pitch, this.activity.tempo, this.activity.rate, this.activity.voiceData);
                    break;
                case 1002:
                    this.activity.rate = 0.0f;
                    this.activity.pitch = 8.0f;
                    this.activity.tempo = 15.0f;
                    this.activity.effectData = soundTouch.transferVoice(8000, 1, this.activity.pitch, this.activity.tempo, this.activity.rate, this.activity.voiceData);
                    break;
                case 1003:
                    this.activity.rate = 0.0f;
                    this.activity.pitch = -6.0f;
                    this.activity.tempo = 15.0f;
                    this.activity.effectData = soundTouch.transferVoice(8000, 1, this.activity.pitch, this.activity.tempo, this.activity.rate, this.activity.voiceData);
                    break;
                case 1004:
                case 1005:
                case 1006:
                case 1007:
                case 1009:
                    this.activity.effectData = soundTouch.transferVoice2(button.getId(), 1, this.activity.voiceData);
                    break;
                case 1008:
                    this.activity.rate = 30.0f;
                    this.activity.pitch = 0.0f;
                    this.activity.tempo = 40.0f;
                    this.activity.effectData = soundTouch.transferVoice(8000, 1, this.activity.pitch, this.activity.tempo, this.activity.rate, this.activity.voiceData);
                    break;
            }
            // An id not listed above leaves effectData as an earlier click set it, and that data
            // is written here.
            File out = new File("/data/data/com.intel.voice/result.wav");
            try {
                FileOutputStream outStream = new FileOutputStream(out);
                // The header gets the data length and that length plus 36, which is the RIFF chunk
                // size of a WAV with a 44-byte header. For 16000 bytes of effectData it gets 16000
                // and 16036.
                outStream.write(AudioRecorder.buildWavHeader(this.activity.effectData.length, this.activity.effectData.length + 36));
                outStream.write(this.activity.effectData);
                outStream.flush();
                outStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The buffer is sized for header plus samples, so 16000 bytes of effectData give a
            // 16044-byte buffer for the complete file.
            this.activity.otherData = new byte[this.activity.effectData.length + 44];
            try {
                FileInputStream inStream = new FileInputStream(new File("/data/data/com.intel.voice/result.wav"));
                inStream.read(this.activity.otherData);
                inStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            AlertDialog.Builder builderEffect = new AlertDialog.Builder(this.activity.context);
            // Playback starts only after the file above is written and closed, so the player opens
            // the finished file.
            new Thread(new AudioPlayer("/data/data/com.intel.voice/result.wav")).start();
            builderEffect.setPositiveButton("发送", new EffectSendListener(this));
            builderEffect.setTitle("请选择以下操作");
            builderEffect.setNeutralButton("选择音效", new EffectChooseListener(this));
            builderEffect.setNegativeButton("取消", new EffectCancelListener(this));
            builderEffect.show();
        }
    }
}

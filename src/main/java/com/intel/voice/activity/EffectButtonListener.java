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

/**
 * Click handler for the effect buttons: toggles the clicked one, keeps at most one selected, then
 * renders, saves, plays and offers to send the voice with that effect.
 */
final class EffectButtonListener implements View.OnClickListener {
    final SendToWXActivity activity;

    EffectButtonListener(SendToWXActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View view) {
        Button button = (Button) view;
        // Tag map keys: 1 normal background, 2 selected background, 3 current state (1 normal, 2
        // selected).
        Map<Integer, Object> around = (Map) button.getTag();
        if (((Integer) around.get(Integer.valueOf(3))).intValue() == 1) {
            button.setBackgroundResource(((Integer) around.get(Integer.valueOf(2))).intValue());
            around.put(Integer.valueOf(3), Integer.valueOf(2));
        } else {
            button.setBackgroundResource(((Integer) around.get(Integer.valueOf(1))).intValue());
            around.put(Integer.valueOf(3), Integer.valueOf(1));
        }
        // menuButton is the only selected button; clicking it again clears it, and clicking
        // another resets the old one to normal.
        if (this.activity.menuButton != null) {
            if (this.activity.menuButton == button) {
                this.activity.menuButton = null;
            } else {
                Button before = this.activity.menuButton;
                around = (Map) before.getTag();
                before.setBackgroundResource(((Integer) around.get(Integer.valueOf(1))).intValue());
                around.put(Integer.valueOf(3), Integer.valueOf(1));
                this.activity.menuButton = button;
            }
        } else {
            this.activity.menuButton = button;
        }
        // The effect is rendered on every click, including one that deselects the button; without
        // recorded voice nothing further happens.
        if (this.activity.voiceData != null) {
            SoundTouch transfer = new SoundTouch();
            switch (button.getId()) {
                case 1000:
                    this.activity.scaleStart = 0.0f;
                    this.activity.scaleMid = -2.0f;
                    this.activity.scaleEnd = -30.0f;
                    // Parameters go in the order mid, end, start, at 8000 Hz with one channel.
                    this.activity.pendingData = transfer.transferVoice(8000, 1, this.activity.scaleMid, this.activity.scaleEnd, this.activity.scaleStart, this.activity.voiceData);
                    break;
                case 1001:
                    this.activity.scaleStart = 0.0f;
                    this.activity.scaleMid = 5.0f;
                    this.activity.scaleEnd = -30.0f;
                    this.activity.pendingData = transfer.transferVoice(8000, 1, this.activity.scaleMid, this.activity.scaleEnd, this.activity.scaleStart, this.activity.voiceData);
                    break;
                case 1002:
                    this.activity.scaleStart = 0.0f;
                    this.activity.scaleMid = 8.0f;
                    this.activity.scaleEnd = 15.0f;
                    this.activity.pendingData = transfer.transferVoice(8000, 1, this.activity.scaleMid, this.activity.scaleEnd, this.activity.scaleStart, this.activity.voiceData);
                    break;
                case 1003:
                    this.activity.scaleStart = 0.0f;
                    this.activity.scaleMid = -6.0f;
                    this.activity.scaleEnd = 15.0f;
                    this.activity.pendingData = transfer.transferVoice(8000, 1, this.activity.scaleMid, this.activity.scaleEnd, this.activity.scaleStart, this.activity.voiceData);
                    break;
                case 1004:
                case 1005:
                case 1006:
                case 1007:
                case 1009:
                    // These effects are chosen by passing the button id itself.
                    this.activity.pendingData = transfer.transferVoice2(button.getId(), 1, this.activity.voiceData);
                    break;
                case 1008:
                    this.activity.scaleStart = 30.0f;
                    this.activity.scaleMid = 0.0f;
                    this.activity.scaleEnd = 40.0f;
                    this.activity.pendingData = transfer.transferVoice(8000, 1, this.activity.scaleMid, this.activity.scaleEnd, this.activity.scaleStart, this.activity.voiceData);
                    break;
            }
            // An id not listed above leaves pendingData as an earlier click set it, and that data
            // is written here.
            File out = new File("/data/data/com.intel.voice/result.wav");
            try {
                FileOutputStream outSteam = new FileOutputStream(out);
                // Same layout as a recorded clip: 44-byte header, with RIFF size equal to data
                // length plus 36.
                outSteam.write(AudioRecorder.buildWavHeader(this.activity.pendingData.length, this.activity.pendingData.length + 36));
                outSteam.write(this.activity.pendingData);
                outSteam.flush();
                outSteam.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            // Holds header and data, the complete file that the send button transmits.
            this.activity.otherData = new byte[(this.activity.pendingData.length + 44)];
            try {
                FileInputStream inSteam = new FileInputStream(new File("/data/data/com.intel.voice/result.wav"));
                inSteam.read(this.activity.otherData);
                inSteam.close();
            } catch (FileNotFoundException e3) {
                e3.printStackTrace();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
            AlertDialog.Builder builderEffect = new AlertDialog.Builder(this.activity.context);
            // Plays the processed file on its own thread while the dialog is open.
            new Thread(new AudioPlayer("/data/data/com.intel.voice/result.wav")).start();
            builderEffect.setPositiveButton("发送", new EffectSendListener(this));
            builderEffect.setTitle("请选择以下操作");
            builderEffect.setNeutralButton("选择音效", new EffectChooseListener(this));
            builderEffect.setNegativeButton("取消", new EffectCancelListener(this));
            builderEffect.show();
        }
    }
}

/*
 * Runs recorder events on the activity's thread, switching on msg.what. A finished recording (101)
 * becomes voiceData and is stored as a WAV file at cachePath. That file is read back whole into
 * otherData for sending, played on a new thread and offered in a send dialog. Level messages (102)
 * pick an icon for watchView, throttled through the recording flag that ResetFlagRunnable sets
 * again. Code 103 shows an initialization-failure toast, and other codes are ignored.
 */
package com.intel.voice.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.intel.voice.audio.AudioPlayer;
import com.intel.voice.audio.AudioRecorder;
import com.intel.voice.audio.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class RecordHandler extends Handler {
    final SendToWXActivity activity;

    RecordHandler(SendToWXActivity sendToWXActivity) {
        this.activity = sendToWXActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 101:
                this.activity.watchView.setImageResource(this.activity.watchIcons[0]);
                Bundle bundle = msg.getData();
                this.activity.voicePath = bundle.getString("bundle_filepath");
                this.activity.voiceData = bundle.getByteArray("bundle_data");
                // A non-empty file path wins: the file's contents replace the bytes carried in the
                // bundle.
                if (!TextUtils.isEmpty(this.activity.voicePath)) {
                    this.activity.voiceData = FileUtil.readFile(this.activity.voicePath);
                }
                // Write the raw samples behind a 44-byte WAV header, then read the whole file back
                File file = new File(this.activity.cachePath);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    // The second argument is the data length plus 36, the RIFF chunk size. So 8000
                    // data bytes give 8000 and 8036, and the file is 8044 bytes long, the size of
                    // otherData below.
                    fos.write(AudioRecorder.buildWavHeader(this.activity.voiceData.length, this.activity.voiceData.length + 36));
                    fos.write(this.activity.voiceData);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.activity.otherData = new byte[this.activity.voiceData.length + 44];
                try {
                    FileInputStream fis = new FileInputStream(new File(this.activity.cachePath));
                    fis.read(this.activity.otherData);
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                AlertDialog.Builder builderRecord = new AlertDialog.Builder(this.activity.context);
                new Thread(new AudioPlayer(this.activity.cachePath)).start();
                builderRecord.setPositiveButton("发送", new RecordSendListener(this));
                builderRecord.setTitle("请选择以下操作");
                builderRecord.setNeutralButton("选择音效", new RecordEffectListener(this));
                builderRecord.setNegativeButton("取消", new RecordCancelListener(this));
                builderRecord.show();
                return;
            case 102:
                // Mean energy of the buffer selects the level icon
                byte[] buffer = (byte[]) msg.obj;
                int sum = 0;
                for (int j = 0; j < buffer.length; j++) {
                    sum += buffer[j] * buffer[j];
                }
                // For example, four bytes of 40 give a sum of 6400; 6400 / 4 / 100 = 16, and 16 %
                // 5 = 1, so icon 1 is chosen. The % 5 keeps a non-negative result in 0 to 4.
                int level = sum / buffer.length / 100 % 5;
                if (level < 0) {
                    level = 0;
                } else if (level > this.activity.watchIcons.length) {
                    level = this.activity.watchIcons.length - 1;
                }
                // The flag gates updates: it is cleared here and set again by ResetFlagRunnable
                // after 250 ms. So there is at most one icon change per interval, and buffers that
                // arrive meanwhile are dropped.
                if (this.activity.recording) {
                    this.activity.recording = false;
                    this.activity.watchView.setImageResource(this.activity.watchIcons[level]);
                    new Thread(new ResetFlagRunnable(this)).start();
                }
                return;
            case 103:
                this.activity.showToast("录音初始化失败！");
                return;
            default:
                return;
        }
    }
}

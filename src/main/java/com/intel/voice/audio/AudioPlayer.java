/*
 * Streams a raw 16-bit mono PCM file at 8000 Hz to the music audio stream, on whatever thread runs
 * this Runnable. run opens an AudioTrack in streaming mode and reads the file in chunks the size
 * of the platform's minimum buffer. Each chunk is written to the track until the file ends or
 * another thread clears the shared playing flag. The track and the file stream are closed in a
 * finally block on the way out.
 */
package com.intel.voice.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @功能描述 说明： 音频播放处理类
 */
public final class AudioPlayer implements Runnable {
    private String filePath;
    /**
     * Volatile so that a false written by another thread is seen at the next loop check. run sets
     * it true itself, so clearing it before run starts does not stop playback.
     */
    public volatile boolean playing;

    public AudioPlayer(String pathName) {
        filePath = pathName;
        playing = false;
    }

    @Override
    public final void run() {
        FileInputStream fis = null;
        AudioTrack audioTrack = null;
        // Set before any setup, so an observer sees true even while the track is still being
        // created or if setup then fails.
        playing = true;

        try {
            // 各参数说明： 参数一：音频流类型，参数二：采样频率，参数三：声道配置，参数四：音频格式，参数五：缓冲区大小，参数六：播放模式
            int bufferSizeInBytes = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes,
                    AudioTrack.MODE_STREAM);

            // One read fills at most bufferSizeInBytes bytes, so each write matches the track's
            // minimum buffer.
            byte[] buffer = new byte[bufferSizeInBytes];
            fis = new FileInputStream(filePath);

            int size = 0;
            audioTrack.play();
            // The flag is checked before each read, so a stop takes effect after the current chunk
            // is written. size is the number of bytes actually read, which can be smaller than the
            // buffer for the last chunk of the file.
            while (playing && (size = fis.read(buffer)) != -1) {
                audioTrack.write(buffer, 0, size);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs after a normal end, a stop request or an IO error, so the native track is
            // stopped and released in each case.
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

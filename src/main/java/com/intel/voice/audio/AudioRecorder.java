/*
 * Captures microphone audio as 16-bit PCM at 8000 Hz on a worker thread and reports to a UI
 * Handler with numeric message codes. run first sets up an AudioRecord; if that fails it sends 103
 * with an error code and text. Otherwise it sends 100, then loops reading samples, sending each
 * block as 102 and collecting it in memory, until stopRecording sets the shared flag. It ends with
 * 101 carrying all the bytes. buildWavHeader separately builds a 44-byte header that matches this
 * format for data of a given length.
 */
package com.intel.voice.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 录音处理类
 */
public final class AudioRecorder implements Runnable {

    /**
     * Volatile because stopRecording is called from another thread while run polls this flag
     * between reads.
     */
    public volatile boolean stopRequested = false;

    private Context context;
    private Handler handler;
    private String filePath;
    /**
     * Created and released only inside run; releaseRecorder sets it back to null.
     */
    private AudioRecord recorder = null;

    /**
     * 录音处理类构造函数
     *
     * @param contextP 上下文
     * @param handlerP 录音界面的handler，负责数据更新
     */
    public AudioRecorder(Context contextP, Handler handlerP) {
        context = contextP;
        handler = handlerP;
        filePath = null;
    }

    /**
     * 构造wav音频文件的头部信息（单声道、8000Hz、16位PCM）
     *
     * @param audioDataLength PCM音频数据大小
     * @param totalDataLength RIFF块大小
     * @return byte[] 头部字节数据
     */
    public static byte[] buildWavHeader(long audioDataLength,
                                        long totalDataLength) {
        // Multi-byte fields are little-endian: the lowest byte comes first. For example,
        // totalDataLength 36000 (0x8CA0) is stored as 0xA0, 0x8C, 0, 0. Bits above the low 32 are
        // dropped.
        byte[] header = new byte[44];
        // RIFF
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // 数据大小
        header[4] = (byte) (totalDataLength & 0xff);
        header[5] = (byte) ((totalDataLength >> 8) & 0xff);
        header[6] = (byte) ((totalDataLength >> 16) & 0xff);
        header[7] = (byte) ((totalDataLength >> 24) & 0xff);
        // WAVE
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        // fmt
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        // 数据大小
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // 编码方式 1为PCM编码格式
        header[20] = 1;
        header[21] = 0;
        // 通道数
        header[22] = 1;
        header[23] = 0;
        // 采样率 8000
        header[24] = 64;
        header[25] = 31;
        header[26] = 0;
        header[27] = 0;
        // 音频字节率 16000
        header[28] = -128;
        header[29] = 62;
        header[30] = 0;
        header[31] = 0;
        // block align
        header[32] = 2;
        header[33] = 0;
        // bits per sample
        header[34] = 16;
        header[35] = 0;
        // data
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // Size of the data chunk, encoded the same little-endian way as bytes 4 to 7.
        header[40] = (byte) (audioDataLength & 0xff);
        header[41] = (byte) ((audioDataLength >> 8) & 0xff);
        header[42] = (byte) ((audioDataLength >> 16) & 0xff);
        header[43] = (byte) ((audioDataLength >> 24) & 0xff);
        return header;
    }

    /**
     * 释放资源
     */
    private void releaseRecorder() {
        if (recorder != null) {
            // stop and release are called only on a recorder that reached STATE_INITIALIZED; one
            // that failed setup is simply dropped.
            if (AudioRecord.STATE_INITIALIZED == recorder.getState()) {
                recorder.stop();
                recorder.release();
            }
            recorder = null;
        }
    }

    /**
     * 录音停止方法
     */
    public void stopRecording() {
        // Only sets the flag. run notices it at its next check, after the current read, and then
        // releases the recorder itself.
        stopRequested = true;
    }

    /**
     * 录音操作，循环向handler发送当前录音数据，并将录音数据并写入字节数组输出流
     */
    @Override
    public void run() {
        int bufferReadResult = 0;
        int minBufferSize = 0;
        boolean initResult = false;
        int errorCode = 0;
        // Default text for error codes 10 and 11; code 12 replaces it with the exception's
        // message.
        String errorMessage = "录音设备初始化失败，请重试！";

        // 设置初始化录音设备：8000Hz，默认声道，16位PCM
        try {
            minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_DEFAULT,
                    AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize returns a negative error constant when this format is not
            // supported. In that case no recorder is created and initResult stays false.
            if (minBufferSize < 0) {
                // 获取缓冲区大小失败
                errorCode = 10;
            } else {
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                        AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

                initResult = true;
            }

            // The constructor can return an object that failed to initialize instead of throwing,
            // so its state is checked here and code 11 overrides the earlier success.
            if (recorder != null && recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                initResult = false;
                // 设备状态未初始化
                errorCode = 11;
            }
        } catch (Exception e) {
            // 设备初始化失败
            e.printStackTrace();
            initResult = false;
            errorMessage = e.getMessage();
            errorCode = 12;
        }

        if (!initResult) {
            // 录音设备初始化失败
            releaseRecorder();

            // A recording already cancelled through stopRecording ends without sending 103.
            if (!stopRequested) {
                // 103：错误消息
                Message message = handler.obtainMessage(103);
                Bundle errorBundle = new Bundle();
                errorBundle.putInt("bundle_errorcode", errorCode);
                errorBundle.putString("bundle_errormsg", errorMessage);
                message.setData(errorBundle);
                handler.sendMessage(message);
            }

        } else {
            ByteArrayOutputStream baos = null;
            try {
                recorder.startRecording();

                // A stop requested before recording starts returns without sending 100 or 101; the
                // finally block still releases the recorder.
                if (stopRequested) {
                    // 停止录音
                    return;
                }

                // 录音开始,向UI发送录音已经开始的消息（100）
                handler.sendMessage(handler.obtainMessage(100));

                // Sized from the minimum buffer, while each read below asks for at most 256
                // samples.
                short[] buffer = new short[minBufferSize];

                // Holds two bytes for each short in buffer. It is reused on every pass, so the 102
                // message carries a clone of the whole array and later reads cannot overwrite the
                // handler's copy. The new samples are the first bufferReadResult * 2 bytes of that
                // copy.
                byte[] trans = new byte[minBufferSize * 2];

                baos = new ByteArrayOutputStream();

                while (!stopRequested) {
                    // A result of 0 takes the default branch, converts nothing, and the loop polls
                    // the flag again.
                    bufferReadResult = recorder.read(buffer, 0, 256);

                    switch (bufferReadResult) {
                        case AudioRecord.ERROR_INVALID_OPERATION:
                            throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
                        case AudioRecord.ERROR_BAD_VALUE:
                            throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
                        default:
                            // 读取到录音数据，按小端序转换为字节
                            int firstByte = 0;
                            int lastByte = firstByte + 1;

                            // Each sample is split into its low byte and then its high byte. For
                            // example, 0x1234 gives 0x34, 0x12, and -2 (0xFFFE) gives 0xFE, 0xFF.
                            for (int i = 0; i < bufferReadResult; i++) {
                                trans[firstByte] = (byte) (buffer[i] & 0xff);
                                trans[lastByte] = (byte) ((buffer[i] >> 8) & 0xff);
                                firstByte = firstByte + 2;
                                lastByte = firstByte + 1;
                            }

                            // 102：录音数据消息
                            handler.sendMessage(handler.obtainMessage(102, trans.clone()));

                            // Appends only the bytes filled in this pass, so the collected
                            // recording has no stale data from earlier passes.
                            baos.write(trans, 0, bufferReadResult * 2);
                            break;
                    }
                }

                // 将录音数据发送给handler（101：录音完成）
                Message message = handler.obtainMessage(101);
                Bundle bundle = new Bundle();
                bundle.putString("bundle_filepath", filePath);
                // The full recording as headerless PCM, in the byte order produced above.
                bundle.putByteArray("bundle_data", baos.toByteArray());
                message.setData(bundle);
                handler.sendMessage(message);

            } catch (Exception e) {
                // 录音过程中出现异常
                e.printStackTrace();
                // Code 13 marks a failure after setup, including the IllegalStateException thrown
                // for a read error. Unlike the setup error, it is sent even when a stop was
                // requested.
                Message message = handler.obtainMessage(103);
                Bundle errorBundle = new Bundle();
                errorBundle.putInt("bundle_errorcode", 13);
                errorBundle.putString("bundle_errormsg", e.getMessage());
                message.setData(errorBundle);
                handler.sendMessage(message);
            } finally {
                // Reached from the early return, the normal end and the error path, so the
                // recorder is released in each case.
                releaseRecorder();
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}

/*
 * Gives Java access to native voice-changing functions. The static block loads the native library
 * when the class is first initialized, so any use fails with UnsatisfiedLinkError if the library
 * is missing.
 */
package com.intel.voice.jni;

/**
 * JNI binding of the SoundTouch library (src/main/cpp/soundtouch_jni.cpp). Both methods take and
 * return 16-bit little-endian PCM.
 */
public final class SoundTouch {
    static {
        System.loadLibrary("soundtouch_jni");
    }

    /**
     * @param pitch semitones
     * @param tempo tempo change in percent
     * @param rate  rate change in percent
     */
    public native byte[] transferVoice(int sampleRate, int channels, float pitch, float tempo, float rate, byte[] data);

    /**
     * The effect of an effect button id: 1004 hall, 1005 reversed, 1006 chorus, 1007 robot, 1009
     * echo, on 8000 Hz samples.
     */
    public native byte[] transferVoice2(int id, int channels, byte[] data);
}

// JNI side of com.intel.voice.jni.SoundTouch, over the SoundTouch library (float samples).
#include <algorithm>
#include <cmath>
#include <vector>
#include <soundtouch/SoundTouch.h>
#include "com_intel_voice_jni_SoundTouch.h"

// 16-bit little-endian PCM to samples in [-1, 1)
static std::vector<float> toFloat(JNIEnv *env, jbyteArray data) {
    jsize n = env->GetArrayLength(data) / 2;
    std::vector<float> samples(n);
    jbyte *b = env->GetByteArrayElements(data, NULL);
    for (jsize i = 0; i < n; i++)
        samples[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8)) / 32768.0f;
    env->ReleaseByteArrayElements(data, b, JNI_ABORT);
    return samples;
}

// Samples back to 16-bit little-endian PCM, clipped
static jbyteArray toBytes(JNIEnv *env, const std::vector<float> &samples) {
    std::vector<jbyte> b(samples.size() * 2);
    for (size_t i = 0; i < samples.size(); i++) {
        float v = std::round(samples[i] * 32768.0f);
        short s = v > 32767 ? 32767 : v < -32768 ? -32768 : (short) v;
        b[2 * i] = s & 0xff;
        b[2 * i + 1] = (s >> 8) & 0xff;
    }
    jbyteArray out = env->NewByteArray(b.size());
    env->SetByteArrayRegion(out, 0, b.size(), b.data());
    return out;
}

// pitch in semitones, tempo and rate changes in percent
JNIEXPORT jbyteArray JNICALL Java_com_intel_voice_jni_SoundTouch_transferVoice(JNIEnv *env, jobject,
        jint sampleRate, jint channels, jfloat pitch, jfloat tempo, jfloat rate, jbyteArray data) {
    std::vector<float> in = toFloat(env, data), out;
    soundtouch::SoundTouch st;
    st.setSampleRate(sampleRate);
    st.setChannels(channels);
    st.setPitchSemiTones(pitch);
    st.setTempoChange(tempo);
    st.setRateChange(rate);
    st.putSamples(in.data(), in.size() / channels);
    st.flush();
    float buffer[1024];
    unsigned int frames;
    while ((frames = st.receiveSamples(buffer, 1024 / channels)) > 0)
        out.insert(out.end(), buffer, buffer + frames * channels);
    return toBytes(env, out);
}

// Effects on 8000 Hz samples; delays are in frames
JNIEXPORT jbyteArray JNICALL Java_com_intel_voice_jni_SoundTouch_transferVoice2(JNIEnv *env, jobject,
        jint id, jint channels, jbyteArray data) {
    std::vector<float> in = toFloat(env, data), out(in);
    size_t n = in.size(), d;
    switch (id) {
    case 1004: // hall: reflections every 30 ms, each quieter
        d = 240 * channels;
        for (size_t i = d; i < n; i++)
            out[i] += 0.45f * out[i - d];
        break;
    case 1005: // reversed
        std::reverse(out.begin(), out.end());
        break;
    case 1006: // chorus: copies 20 ms and 35 ms later
        for (size_t i = 0; i < n; i++)
            out[i] = 0.6f * (in[i] + (i >= 160u * channels ? in[i - 160 * channels] : 0)
                    + (i >= 280u * channels ? in[i - 280 * channels] : 0));
        break;
    case 1007: // robot: ring modulation at 60 Hz
        for (size_t i = 0; i < n; i++)
            out[i] = 1.5f * in[i] * std::sin(2 * M_PI * 60 * (i / channels) / 8000.0);
        break;
    case 1009: // echo: repeats every 250 ms at half the level, three of them after the voice
        d = 2000 * channels;
        out.resize(n + 3 * d);
        for (size_t i = d; i < out.size(); i++)
            out[i] += 0.5f * out[i - d];
        break;
    }
    return toBytes(env, out);
}

/*
 * Exercises AudioRecorder, FileUtil, ButtonFactory and SoundTouch under Robolectric, checking
 * bytes and samples rather than files or sound. The recorder tests give a Recorded handler to the
 * recorder, replace its audio input through ShadowAudioRecord, call run on the test thread, and
 * then read back the messages it posted to the main looper. The SoundTouch test feeds in a
 * one-second 400 Hz tone sampled at 8000 Hz. It judges pitch by zero-crossing rate, tempo by byte
 * count, and the other effects by exact per-sample formulas.
 */
package com.intel.voice.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.intel.voice.jni.SoundTouch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /** Keeps what the recorder sends. */
    private static final class Recorded extends Handler {
        /**
         * Copies of every delivered message, in arrival order, which first searches.
         */
        final List<Message> messages = new ArrayList<>();

        Recorded() {
            // Bound to the main looper, so messages the recorder sends are queued there, and first
            // runs that looper before it reads the list.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the looper recycles the original message once this method
            // returns, which would clear its what, obj and data.
            messages.add(Message.obtain(msg));
        }

        /**
         * Returns the earliest message with the given what, or null if none arrived. Idling first
         * delivers anything still queued, so this can be called straight after run, and calling it
         * more than once is harmless.
         */
        Message first(int what) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message message : messages)
                if (message.what == what)
                    return message;
            return null;
        }
    }

    @Test
    public void theWavHeaderDescribes8000HzMono16BitPcm() {
        // The arguments 1000 and 1036 come back at offsets 40 and 4, which makes them the data
        // size and the RIFF chunk size (data plus 36).
        byte[] header = AudioRecorder.buildWavHeader(1000, 1036);
        assertEquals(44, header.length);
        assertEquals("RIFF", new String(header, 0, 4));
        // 1036 is 0x040C, stored little-endian.
        assertArrayEquals(new byte[] {0x0C, 0x04, 0, 0}, Arrays.copyOfRange(header, 4, 8));
        assertEquals("WAVEfmt ", new String(header, 8, 8));
        // Fields from offset 20: format 1, one channel, 0x1F40 = 8000 Hz, 0x3E80 = 16000 bytes per
        // second (8000 × 2), block align 2 and 16 bits.
        assertArrayEquals(new byte[] {1, 0, 1, 0, 0x40, 0x1F, 0, 0, (byte) 0x80, 0x3E, 0, 0, 2, 0, 16, 0}, Arrays.copyOfRange(header, 20, 36));
        assertEquals("data", new String(header, 36, 4));
        // 1000 is 0x03E8, little-endian.
        assertArrayEquals(new byte[] {(byte) 0xE8, 0x03, 0, 0}, Arrays.copyOfRange(header, 40, 44));
    }

    @Test
    public void theRecorderSendsEachReadsSamplesAsLittleEndianBytes() {
        Recorded handler = new Recorded();
        AudioRecorder recorder = new AudioRecorder(RuntimeEnvironment.getApplication(), handler);
        // Each read fills the whole requested span with 0x1200 plus the read's count, so read 1
        // gives 0x1201, read 2 gives 0x1202, and so on.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int reads;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (short) (0x1200 + ++reads));
                if (reads == 3)
                    recorder.stopRecording();
                return size;
            }
        });
        // run is called directly, so the capture loop finishes on this thread before the checks.
        recorder.run();

        assertNotNull(handler.first(100));
        // The obj of the first what-102 message starts with read 1's samples, 0x1201 as the bytes
        // 01 12.
        assertArrayEquals(new byte[] {0x01, 0x12, 0x01, 0x12}, Arrays.copyOf((byte[]) handler.first(102).obj, 4));
        byte[] data = handler.first(101).getData().getByteArray("bundle_data");
        // All three reads are joined: 3 reads × 256 samples × 2 bytes = 1536, so each read is 256
        // samples.
        assertEquals(3 * 256 * 2, data.length);
        // Each 512-byte block comes from one read, so the low byte is 1 + i / 512: bytes 0 to 511
        // hold 1, bytes 512 to 1023 hold 2, and bytes 1024 to 1535 hold 3.
        for (int i = 0; i < data.length; i += 2)
            assertArrayEquals(new byte[] {(byte) (1 + i / 512), 0x12}, Arrays.copyOfRange(data, i, i + 2));
    }

    @Test
    public void aRecorderStoppedBeforeCaptureSendsNothing() {
        Recorded handler = new Recorded();
        AudioRecorder recorder = new AudioRecorder(RuntimeEnvironment.getApplication(), handler);
        // With the stop already requested, run must post none of the what values 100, 103 or 101.
        recorder.stopRecording();
        recorder.run();
        assertNull(handler.first(100));
        assertNull(handler.first(103));
        assertNull(handler.first(101));
    }

    @Test
    public void readFileGivesNullForAMissingOrEmptyFile() throws Exception {
        File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty");
        // createNewFile returning true confirms a fresh zero-length file.
        assertTrue(empty.createNewFile());
        assertNull(FileUtil.readFile(empty.getPath()));
        assertNull(FileUtil.readFile(empty.getPath() + ".missing"));
    }

    @Test
    public void anUnknownCommandGetsNoStyleAndNoId() {
        // new int[3] is three zeros, the result expected for a command that is not known.
        assertArrayEquals(new int[3], ButtonFactory.getButtonStyle("nosuch"));
    }

    private static byte[] tone(int samples) {
        // Two bytes per 16-bit sample, so 8000 samples make one second at 8000 Hz.
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            // 400 Hz at 8000 Hz gives a 20-sample period, and an amplitude of 8000 stays well
            // inside the short range.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 400 * i / 8000));
            // Low byte first, then high, the same little-endian layout the recorder produces.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    private static short sample(byte[] pcm, int i) {
        // Masking the low byte stops its sign from spilling into the high bits, and the signed
        // high byte carries the sign; for example, bytes 01 12 give 0x1201.
        return (short) ((pcm[2 * i] & 0xff) | pcm[2 * i + 1] << 8);
    }

    /**
     * Counts sign changes between neighbouring samples, per sample, with zero counted as
     * non-negative. The tone crosses twice per 20-sample period, giving about 0.1.
     */
    private static double crossingRate(byte[] pcm) {
        int crossings = 0;
        for (int i = 1; i < pcm.length / 2; i++)
            if ((sample(pcm, i - 1) < 0) != (sample(pcm, i) < 0))
                crossings++;
        // Dividing by the sample count makes outputs of different lengths comparable.
        return crossings / (pcm.length / 2.0);
    }

    @Test
    public void soundTouchChangesTheVoiceAsEachEffectIsNamed() {
        SoundTouch soundTouch = new SoundTouch();
        byte[] voice = tone(8000);
        double rate = crossingRate(voice);
        // A third argument of 8 must raise the crossing rate, and with it the tone's frequency, by
        // over 40%, and -6 must lower it by over 20%.
        assertTrue(crossingRate(soundTouch.transferVoice(8000, 1, 8, 15, 0, voice)) > rate * 1.4);
        assertTrue(crossingRate(soundTouch.transferVoice(8000, 1, -6, 15, 0, voice)) < rate * 0.8);
        // A third argument of -2 with a fourth of -30 must lengthen the output by over 30%.
        byte[] slower = soundTouch.transferVoice(8000, 1, -2, -30, 0, voice);
        assertTrue(slower.length > voice.length * 1.3);

        // Code 1005 must return the samples in exactly reverse order.
        byte[] reversed = soundTouch.transferVoice2(1005, 1, voice);
        for (int i = 0; i < 8000; i++)
            assertEquals(sample(voice, i), sample(reversed, 7999 - i));

        byte[] echo = soundTouch.transferVoice2(1009, 1, voice);
        // Code 1009 adds 3 × 2000 samples × 2 bytes = 12000 bytes, room for repeats spaced 2000
        // samples apart.
        assertEquals(voice.length + 3 * 2000 * 2, echo.length);
        // Sample 8005 lies past the input's end, so it holds only the repeat of input sample 6005,
        // a peak; the next repeat, 2000 samples later, must be half as loud.
        assertNotEquals(0, sample(echo, 8005));
        assertEquals(sample(echo, 8005) / 2.0, sample(echo, 10005), 1);

        // the tone is at its peak at sample 5 and every 20 after
        byte[] hall = soundTouch.transferVoice2(1004, 1, voice);
        // The hall output adds 0.45 of the input from 240 samples earlier; both samples are peaks,
        // so the result is about 8000 + 3600 = 11600.
        assertEquals(sample(voice, 305) + 0.45 * sample(voice, 65), sample(hall, 305), 1);
        byte[] chorus = soundTouch.transferVoice2(1006, 1, voice);
        // The chorus output sums the input at delays 0, 160 and 280 and scales the sum by 0.6; all
        // three are peaks, so the result is about 0.6 × 24000 = 14400.
        assertEquals(0.6 * (sample(voice, 305) + sample(voice, 145) + sample(voice, 25)), sample(chorus, 305), 1);
        byte[] robot = soundTouch.transferVoice2(1007, 1, voice);
        // The robot output multiplies 1.5 times the input by a 60 Hz sine, which at sample 305 is
        // sin(2π × 2.2875) ≈ 0.97, so the result is about 11670.
        assertEquals(1.5 * sample(voice, 305) * Math.sin(2 * Math.PI * 60 * 305 / 8000), sample(robot, 305), 1);
    }
}

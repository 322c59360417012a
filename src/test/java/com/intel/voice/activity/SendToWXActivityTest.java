/*
 * Exercises the main send screen. The tests cover recording by holding the button, the cached WAV
 * it writes and plays, the choice dialog, sending as a request or as a response, effect buttons,
 * the page dots, and a voice handed in by path. record() and press() wrap the two steps most tests
 * share. Every wait goes through until(), because recording, playing and sending finish off the
 * main thread.
 */
package com.intel.voice.activity;

import static com.intel.voice.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.intel.voice.R;
import com.tencent.mm.sdk.openapi.f;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SendToWXActivityTest {
    @Before
    public void setUp() {
        speak();
    }

    /** Holds and releases the record button; gives the dialog that follows. */
    private static AlertDialog record(SendToWXActivity activity) {
        hold(activity, R.id.record_voice_btn);
        // Releasing only after the level meter reaches watch_05 proves the recorder has heard the
        // loud tone before it stops.
        until(() -> shown(activity.watchView) == R.drawable.watch_05);
        release(activity, R.id.record_voice_btn);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static Intent press(SendToWXActivity activity, AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The send finishes the activity asynchronously, so the started intent is read only once
        // the activity is finishing.
        until(() -> activity.isFinishing());
        return started(activity);
    }

    @Test
    public void recordsTheVoiceAsWavPlaysItAndOffersTheChoices() throws Exception {
        SendToWXActivity activity = start(SendToWXActivity.class, new Intent());
        AlertDialog dialog = record(activity);

        byte[] wav = Files.readAllBytes(new File(activity.getFilesDir(), "cache/intel_cache_file.ive").toPath());
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // Bytes 40 to 42 are the low three bytes of the little-endian data-chunk size. The top
        // byte is left out, which holds while the recording is under 16 MB.
        assertEquals(wav.length - 44, (wav[40] & 0xff) | (wav[41] & 0xff) << 8 | (wav[42] & 0xff) << 16);
        // The square wave's first samples are +0x5050, which little-endian gives the bytes 0x50
        // 0x50 for each sample.
        assertArrayEquals(new byte[] {0x50, 0x50, 0x50, 0x50}, Arrays.copyOfRange(wav, 44, 48));
        // After release the meter shows watch_01 again.
        assertEquals(R.drawable.watch_01, shown(activity.watchView));
        until(() -> played().length == wav.length);
        // Playback sends the whole file, header included, to the track.
        assertArrayEquals(wav, played());
        assertEquals("请选择以下操作", shadowOf(dialog).getTitle());
        assertEquals("发送", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("选择音效", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void aRecorderThatFailsGivesTheToast() {
        // Every read reports ERROR_INVALID_OPERATION, so only the press is needed; the toast
        // appears without a release.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                return android.media.AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        SendToWXActivity activity = start(SendToWXActivity.class, new Intent());
        touch(activity.findViewById(R.id.record_voice_btn), android.view.MotionEvent.ACTION_DOWN);
        until(() -> "录音初始化失败！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sendSendsTheRecordedWavToWeChat() throws Exception {
        SendToWXActivity activity = start(SendToWXActivity.class, new Intent());
        AlertDialog dialog = record(activity);
        byte[] wav = Files.readAllBytes(new File(activity.cachePath).toPath());

        Intent sent = press(activity, dialog);
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(f.ACTION_REQUEST, sent.getAction());
        // A new request gets a transaction starting with voice, rather than one taken from a
        // launch intent.
        assertTrue(sent.getStringExtra(f.TRANSACTION).startsWith("voice"));
        assertArrayEquals(wav, sent.getByteArrayExtra(f.FILE_DATA));
        assertEquals(activity.getString(R.string.wx_bundle_title), sent.getStringExtra(f.TITLE));
        assertEquals(activity.getString(R.string.wx_bundle_description), sent.getStringExtra(f.DESCRIPTION));
        assertEquals(activity.getString(R.string.wx_bundle_extinfo), sent.getStringExtra(f.EXT_INFO));
        byte[] thumb = sent.getByteArrayExtra(f.THUMB_DATA);
        // The thumbnail is sent as encoded image bytes that decode to a 48-pixel-wide bitmap.
        assertEquals(48, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
    }

    @Test
    public void openedByWeChatToGetAVoiceSendAnswersItsRequest() {
        // Launched with type get, the screen answers the given transaction instead of opening a
        // new one, and it sends otherData.
        SendToWXActivity activity = start(SendToWXActivity.class, new Intent().putExtra("type", "get").putExtra(f.TRANSACTION, "request-7"));
        Intent sent = press(activity, record(activity));
        assertEquals(f.ACTION_RESPONSE, sent.getAction());
        assertEquals("request-7", sent.getStringExtra(f.TRANSACTION));
        assertArrayEquals(activity.otherData, sent.getByteArrayExtra(f.FILE_DATA));
    }

    @Test
    public void anEffectButtonRendersPlaysAndSendsTheChangedVoice() throws Exception {
        // The effect's output result.wav is written under this absolute directory, which must
        // exist before the effect runs.
        new File("/data/data/com.intel.voice").mkdirs();
        SendToWXActivity activity = start(SendToWXActivity.class, new Intent());
        AlertDialog recorded = record(activity);
        recorded.dismiss();
        byte[] voice = activity.voiceData;

        Button reverse = activity.findViewById(1005);
        reverse.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Tapping an effect after recording opens a new choice dialog for the changed voice.
        assertNotSame(recorded, dialog);
        byte[] wav = Files.readAllBytes(new File("/data/data/com.intel.voice/result.wav").toPath());
        assertEquals(voice.length + 44, wav.length);
        // Effect 1005 reverses the sample order. Sample i of the voice, with its two bytes kept in
        // order, must be the i-th sample from the end of the result; for example, bytes 0 and 1
        // land at length-2 and length-1.
        for (int i = 0; i < voice.length; i += 2) {
            assertEquals(voice[i], wav[wav.length - i - 2]);
            assertEquals(voice[i + 1], wav[wav.length - i - 1]);
        }
        // Playback so far holds the recorded file and the effect result, each voice.length plus 44
        // bytes long, hence twice the length.
        until(() -> played().length == 2 * wav.length);
        assertArrayEquals(wav, press(activity, dialog).getByteArrayExtra(f.FILE_DATA));
    }

    @Test
    public void withoutAVoiceAnEffectButtonOnlyToggles() {
        SendToWXActivity activity = start(SendToWXActivity.class, new Intent());
        Button slow = activity.findViewById(1000);
        slow.performClick();
        // With nothing recorded, a tap only flips the value under key 3 of the button's tag map
        // between 1 and 2, and it opens no dialog.
        assertEquals(2, ((Map) slow.getTag()).get(3));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        slow.performClick();
        assertEquals(1, ((Map) slow.getTag()).get(3));
    }

    @Test
    public void thePageDotsFollowThePager() {
        SendToWXActivity activity = start(SendToWXActivity.class, new Intent());
        LinearLayout dots = activity.findViewById(R.id.page_show);
        // The dots are the children of page_show, one per pager page, and exactly one of them is
        // on.
        page((ViewPager) activity.findViewById(R.id.viewPager1), 1);
        assertEquals(R.drawable.page_off, shown((ImageView) dots.getChildAt(0)));
        assertEquals(R.drawable.page_on, shown((ImageView) dots.getChildAt(1)));
    }

    @Test
    public void aVoiceHandedInPlaysOnce() throws Exception {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "in.wav");
        byte[] sound = new byte[3000];
        Arrays.fill(sound, (byte) 7);
        Files.write(file.toPath(), sound);
        SendToWXActivity activity = start(SendToWXActivity.class, new Intent().putExtra("showmsg_file_path", file.getPath()));
        until(() -> played().length == sound.length);
        assertArrayEquals(sound, played());
        // The activity clears the path extra after playing it, so the same intent does not play
        // the file again.
        assertEquals("", activity.getIntent().getStringExtra("showmsg_file_path"));
    }
}

/*
 * Covers the screens WeChat opens directly. GetFromWXActivity records a voice to answer a request,
 * ShowFromWXActivity shows a message and plays its file, and AboutActivity shows the app's name
 * and text.
 */
package com.intel.voice.activity;

import static com.intel.voice.activity.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.intel.voice.R;
import com.tencent.mm.sdk.openapi.f;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeChatScreensTest {
    @Before
    public void setUp() {
        speak();
    }

    private static GetFromWXActivity getFromWX() {
        // The response must echo this transaction extra.
        return start(GetFromWXActivity.class, new Intent().putExtra(f.TRANSACTION, "request-3"));
    }

    @Test
    public void answersWeChatsRequestWithTheRecordedVoice() {
        GetFromWXActivity activity = getFromWX();
        hold(activity, R.id.record_voice_btn);
        // While the button is held, a progress dialog shows the prompt. Release must dismiss it at
        // once, before the voice data is ready.
        assertTrue(shadowOf(activity.progressDialog).getMessage().toString().startsWith("请说话...."));
        release(activity, R.id.record_voice_btn);
        assertFalse(activity.progressDialog.isShowing());
        // The recording thread fills voiceData after release, so the test waits for it.
        until(() -> activity.voiceData != null);

        activity.findViewById(R.id.send_voice_btn).performClick();
        Intent sent = started(activity);
        assertEquals(f.ACTION_RESPONSE, sent.getAction());
        assertEquals("request-3", sent.getStringExtra(f.TRANSACTION));
        byte[] voice = sent.getByteArrayExtra(f.FILE_DATA);
        assertArrayEquals(activity.voiceData, voice);
        // Unlike the send screen, this screen sends raw PCM with no WAV header: the first two
        // bytes are the tone's first sample, 0x5050.
        assertArrayEquals(new byte[] {0x50, 0x50}, Arrays.copyOf(voice, 2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendingWithNothingRecordedGivesTheToast() {
        GetFromWXActivity activity = getFromWX();
        activity.findViewById(R.id.send_voice_btn).performClick();
        assertEquals("未获取录音!", ShadowToast.getTextOfLatestToast());
        // With no recording the send is refused and no intent is started.
        assertNull(started(activity));
    }

    @Test
    public void showsWeChatsMessageAndPlaysItsFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "msg.wav");
        byte[] sound = new byte[2000];
        Arrays.fill(sound, (byte) 3);
        Files.write(file.toPath(), sound);
        ShowFromWXActivity activity = start(ShowFromWXActivity.class, new Intent()
                .putExtra("showmsg_title", "Hi").putExtra("showmsg_message", "listen").putExtra("showmsg_file_path", file.getPath()));
        // The label keeps its own text and appends the title and the message, each on a new line.
        assertTrue(((TextView) activity.findViewById(R.id.wx_msg_label)).getText().toString().endsWith("\nHi\nlisten"));
        activity.findViewById(R.id.play_btn).performClick();
        until(() -> played().length == sound.length);
        // The file is played as raw bytes, all 2000 of them.
        assertArrayEquals(sound, played());

        // Without a file path extra, the play button shows the missing-file toast instead.
        start(ShowFromWXActivity.class, new Intent()).findViewById(R.id.play_btn).performClick();
        assertEquals("声音文件不存在,可能微信尚未存储文件，请返回重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheAppsNameAndWhatItDoes() {
        AboutActivity activity = start(AboutActivity.class, new Intent());
        // The about layout's root is a group of text views whose texts, joined, give the app name
        // followed by the about text.
        ViewGroup texts = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String shown = "";
        for (int i = 0; i < texts.getChildCount(); i++)
            shown += ((TextView) texts.getChildAt(i)).getText();
        assertEquals(activity.getString(R.string.app_name) + activity.getString(R.string.about_text), shown);
    }
}

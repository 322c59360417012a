/*
 * Drives the custom-effect screen through a full record, name and save cycle. save() records a
 * voice and answers the naming dialog, and saved() reads back the list file the activity appends
 * to. The tests then check what that list, the saved sound file and the next screen hold. Each
 * test relies on setUp's speak(), so the microphone hears a tone and playback is captured.
 */
package com.intel.voice.activity;

import static com.intel.voice.activity.TestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;

import com.intel.voice.R;
import com.intel.voice.audio.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomEffectActivityTest {
    @Before
    public void setUp() {
        speak();
    }

    /** Records a voice and answers the naming dialog with the name and the button given. */
    private static CustomEffectActivity save(CustomEffectActivity activity, String name, int which) {
        // Clearing the shadow's dialog record first keeps a dialog from an earlier save in the
        // same test from being mistaken for this one.
        ShadowAlertDialog.reset();
        hold(activity, R.id.custom_record_btn);
        release(activity, R.id.custom_record_btn);
        // The dialog appears only after the recording stops on another thread, so the main looper
        // must be idled until it shows.
        until(() -> activity.dialog != null && activity.dialog.isShowing());
        ((EditText) activity.dialogView.findViewById(R.id.custom_effect_name)).setText(name);
        activity.dialog.getButton(which).performClick();
        until(() -> !activity.dialog.isShowing());
        return activity;
    }

    private static String saved(CustomEffectActivity activity) {
        // Each saved effect is one line of name;path. A missing list file reads as null and
        // becomes the empty string.
        byte[] list = FileUtil.readFile(new File(activity.getFilesDir(), "custom_effect_files").getPath());
        return list == null ? "" : new String(list);
    }

    @Test
    public void recordsNamesAndSavesACustomEffectThatThenPlays() throws Exception {
        CustomEffectActivity activity = save(start(CustomEffectActivity.class, new Intent().putExtra("type", "from")),
                "hello", DialogInterface.BUTTON_POSITIVE);

        String[] line = saved(activity).split("\n")[0].split(";");
        assertEquals("hello", line[0]);
        assertTrue(line[1].matches(".*/files/voices/\\d+\\.ive"));
        byte[] wav = FileUtil.readFile(line[1]);
        // The saved file is a 44-byte WAV header followed by exactly the recorded PCM, so a
        // recording of 8000 bytes makes an 8044-byte file.
        assertEquals(activity.voiceData.length + 44, wav.length);
        assertArrayEquals(activity.voiceData, Arrays.copyOfRange(wav, 44, wav.length));

        Intent reopen = started(activity);
        assertEquals(SuperVoiceEffectActivity.class.getName(), reopen.getComponent().getClassName());
        assertEquals("from", reopen.getStringExtra("type"));
        assertTrue(activity.isFinishing());

        SuperVoiceEffectActivity effects = start(SuperVoiceEffectActivity.class, reopen);
        ViewPager pager = effects.findViewById(R.id.effect_menu_pager);
        // Coming back from a save, the effect pager opens on its last page, where the button with
        // id 100 carries the saved name and plays the whole file, header included.
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        Button mine = effects.findViewById(100);
        assertEquals("hello", mine.getText().toString());
        mine.performClick();
        until(() -> played().length == wav.length);
        assertArrayEquals(wav, played());
    }

    @Test
    public void anEmptyNameNumbersTheEffectAcrossLaunchesAndCancelSavesNothing() {
        ActivityController<CustomEffectActivity> first = Robolectric.buildActivity(CustomEffectActivity.class, new Intent()).setup();
        // Cancel leaves the list empty. An empty name on OK gets the default prefix numbered 1,
        // and after the activity is destroyed a new launch numbers the next one 2 on a following
        // line.
        save(first.get(), "", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", saved(first.get()));
        save(first.get(), "", DialogInterface.BUTTON_POSITIVE);
        assertTrue(saved(first.get()).startsWith("自定义1;"));
        first.pause().stop().destroy();

        CustomEffectActivity second = save(start(CustomEffectActivity.class, new Intent()), "", DialogInterface.BUTTON_POSITIVE);
        assertTrue(saved(second).contains("\n自定义2;"));
    }

    @Test
    public void savingWithoutRecordedDataGivesTheToast() {
        CustomEffectActivity activity = start(CustomEffectActivity.class, new Intent());
        // Calls the OK handler directly, with a null dialog and no recording made first, so the
        // activity has no voice data to save.
        new SaveEffectClickListener(new CustomEffectHandler(activity)).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals("没有获取录制数据！", ShadowToast.getTextOfLatestToast());
        assertEquals("", saved(activity));
    }
}

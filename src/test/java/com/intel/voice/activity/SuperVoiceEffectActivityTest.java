/*
 * Exercises the preset effect screen. The tests cover its four pages built from string-array
 * resources, selecting and deselecting an effect with its sound, cursor sweep and ripple, and
 * sending the chosen effect. They also cover custom effects read from the list file, which add
 * pages. Expected sounds come straight from the wav assets named by each effect's command.
 */
package com.intel.voice.activity;

import static com.intel.voice.activity.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.intel.voice.R;
import com.intel.voice.audio.ButtonFactory;
import com.tencent.mm.sdk.openapi.f;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SuperVoiceEffectActivityTest {
    @Before
    public void setUp() {
        speak();
    }

    /**
     * Reads a whole asset named name.wav; the stream is closed even when reading fails.
     */
    private static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name + ".wav")) {
            return in.readAllBytes();
        }
    }

    @Test
    public void showsFourPagesOfPresetEffectsAndDotsThatFollow() {
        SuperVoiceEffectActivity activity = start(SuperVoiceEffectActivity.class, new Intent());
        ViewPager pager = activity.findViewById(R.id.effect_menu_pager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 1; page <= 4; page++) {
            // Each page is two rows, whose commands come from the arrays
            // effect_menu_itmes_page_N_1 and _2. Page 2 therefore expects the commands of both of
            // its arrays in order, each after a space, as commands() writes them.
            String expected = "";
            for (String row : new String[] {"_1", "_2"})
                for (String command : activity.getResources().getStringArray(
                        activity.getResources().getIdentifier("effect_menu_itmes_page_" + page + row, "array", "com.intel.voice")))
                    expected += " " + command;
            assertEquals(expected, commands(page(pager, page - 1)));
        }
        LinearLayout dots = activity.findViewById(R.id.page_show);
        assertEquals(4, dots.getChildCount());
        // The loop ends on the fourth page, so the last dot is on and the first is off.
        assertEquals(R.drawable.page_off, shown((ImageView) dots.getChildAt(0)));
        assertEquals(R.drawable.page_on, shown((ImageView) dots.getChildAt(3)));
    }

    @Test
    public void tappingAnEffectPlaysItSweepsTheCursorAndASecondTapDeselects() throws Exception {
        SuperVoiceEffectActivity activity = start(SuperVoiceEffectActivity.class, new Intent());
        // This is the second page, first row, second button.
        Button guzhang = (Button) ((ViewGroup) ((ViewGroup) page(activity.findViewById(R.id.effect_menu_pager), 1)).getChildAt(0)).getChildAt(1);
        guzhang.performClick();

        byte[] sound = asset("guzhang");
        Animation sweep = activity.cursorView.getAnimation();
        // The sweep lasts as long as the sound plays at 16000 bytes a second, so a 48000-byte
        // asset would give 3000 ms.
        assertEquals(sound.length * 1000L / 16000, sweep.getDuration());
        // Nothing draws in the test, so a transformation is taken by hand to start the animation.
        // That fires onAnimationStart, which starts the ripple frames.
        sweep.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation()); // a drawn frame
        assertTrue(((AnimationDrawable) activity.rippleView.getBackground()).isRunning());
        until(() -> played().length == sound.length);
        assertArrayEquals(sound, played());
        // Key 3 of the tag map goes to 2 on selection and back to 1 on the second tap, which also
        // clears the chosen path and button.
        assertEquals(2, ((Map) guzhang.getTag()).get(3));

        guzhang.performClick();
        assertEquals(1, ((Map) guzhang.getTag()).get(3));
        assertNull(activity.effectFilePath);
        assertNull(activity.selectedEffectButton);
    }

    @Test
    public void aMissingSoundGivesTheToast() {
        // A row built from a command with no matching asset lets the missing-file path be reached
        // with a real click.
        SuperVoiceEffectActivity activity = start(SuperVoiceEffectActivity.class, new Intent());
        ((ViewGroup) ButtonFactory.createButtonRow(activity, new String[] {"nosuch"}, new SuperEffectClickListener(activity))).getChildAt(0).performClick();
        assertEquals("表情文件不存在或已损坏！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendSendsTheChosenEffectToWeChat() throws Exception {
        SuperVoiceEffectActivity activity = start(SuperVoiceEffectActivity.class, new Intent());
        // Tapping 10001 and then 10000 sends the sound of the last one tapped, so a new choice
        // replaces the old one.
        activity.findViewById(10001).performClick();
        activity.findViewById(10000).performClick();
        activity.findViewById(R.id.effect_select_btn).performClick();
        Intent sent = started(activity);
        assertEquals(f.ACTION_REQUEST, sent.getAction());
        assertArrayEquals(asset("fangkong"), sent.getByteArrayExtra(f.FILE_DATA));
        assertTrue(activity.isFinishing());

        // Launched with type get and a transaction, sending becomes a response that echoes that
        // transaction.
        activity = start(SuperVoiceEffectActivity.class, new Intent().putExtra("type", "get").putExtra(f.TRANSACTION, "request-9"));
        activity.findViewById(10001).performClick();
        activity.findViewById(R.id.effect_select_btn).performClick();
        sent = started(activity);
        assertEquals(f.ACTION_RESPONSE, sent.getAction());
        assertEquals("request-9", sent.getStringExtra(f.TRANSACTION));
        assertArrayEquals(asset("cuishao"), sent.getByteArrayExtra(f.FILE_DATA));
    }

    @Test
    public void withNothingChosenSendGivesTheToast() {
        SuperVoiceEffectActivity activity = start(SuperVoiceEffectActivity.class, new Intent());
        activity.findViewById(R.id.effect_select_btn).performClick();
        assertEquals("没有选择音效!", ShadowToast.getTextOfLatestToast());
        // Without a choice, no intent is started.
        assertNull(started(activity));
    }

    @Test
    public void customEffectsFillPageFourThenNewPagesOfTwoRowsOfFour() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StringBuilder lines = new StringBuilder();
        for (int i = 1; i <= 6; i++)
            lines.append("mine").append(i).append(";/nowhere/").append(i).append(".ive\n");
        // Six custom lines, one per effect as name;path. The paths need not exist for the buttons
        // to be laid out.
        context.openFileOutput("custom_effect_files", Context.MODE_PRIVATE).write(lines.toString().getBytes("UTF-8"));

        ViewPager pager = start(SuperVoiceEffectActivity.class, new Intent()).findViewById(R.id.effect_menu_pager);
        // Custom effects first take the free place at the end of page 4's second row, so mine1
        // lands there. mine2 to mine5 then fill page 5's first row and mine6 starts its second,
        // making five pages.
        assertEquals(5, pager.getAdapter().getCount());
        ViewGroup page4 = (ViewGroup) ((ViewGroup) page(pager, 3)).getChildAt(0);
        assertEquals("mine1", ((Button) ((ViewGroup) page4.getChildAt(1)).getChildAt(3)).getText().toString());
        ViewGroup page5 = (ViewGroup) ((ViewGroup) page(pager, 4)).getChildAt(0);
        assertEquals(2, page5.getChildCount());
        assertEquals(4, ((ViewGroup) page5.getChildAt(0)).getChildCount());
        assertEquals("mine6", ((Button) ((ViewGroup) page5.getChildAt(1)).getChildAt(0)).getText().toString());
    }
}

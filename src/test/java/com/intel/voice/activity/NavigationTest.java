/*
 * Checks that the screens pass their launch extras along as the user moves between them, and that
 * every screen's about and back controls behave the same. go() presses a control, checks the
 * intent it started and then starts the target with that very intent, so each hop is launched
 * exactly as the app launched it.
 */
package com.intel.voice.activity;

import static com.intel.voice.activity.TestSupport.start;
import static com.intel.voice.activity.TestSupport.started;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.intel.voice.R;
import com.tencent.mm.sdk.openapi.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /** Presses a control; gives the screen it opened, checking that the launch intent went along. */
    private static Activity go(Activity from, int control, Class<? extends Activity> to) {
        from.findViewById(control).performClick();
        Intent next = started(from);
        assertEquals(to.getName(), next.getComponent().getClassName());
        assertEquals("from", next.getStringExtra("type"));
        // The transaction extra set on the first screen must survive every hop, not only the next
        // one.
        assertEquals("request-1", next.getStringExtra(f.TRANSACTION));
        assertTrue(from.isFinishing());
        return start(to, next);
    }

    @Test
    public void theScreensHandTheLaunchOnAboutOpensAndBackReturnsToWeChat() {
        Activity screen = start(SendToWXActivity.class, new Intent().putExtra("type", "from").putExtra(f.TRANSACTION, "request-1"));
        screen = go(screen, R.id.super_effect, SuperVoiceEffectActivity.class);
        screen = go(screen, R.id.effect_custom_btn, CustomEffectActivity.class);
        screen = go(screen, R.id.custom_backeffect_btn, SuperVoiceEffectActivity.class);
        screen = go(screen, R.id.super_voice, SendToWXActivity.class);

        // screen.getIntent() still carries the type and transaction extras, so all three screens
        // get the same launch.
        for (Activity each : new Activity[] {screen, start(SuperVoiceEffectActivity.class, screen.getIntent()),
                start(CustomEffectActivity.class, screen.getIntent())}) {
            each.findViewById(R.id.about).performClick();
            assertEquals(AboutActivity.class.getName(), started(each).getComponent().getClassName());
            // About opens over the current screen and leaves it running, while back finishes it.
            assertFalse(each.isFinishing());
            each.findViewById(R.id.back).performClick();
            Intent weChat = started(each);
            assertEquals("com.tencent.mm", weChat.getPackage());
            assertTrue(weChat.hasCategory(Intent.CATEGORY_LAUNCHER));
            assertTrue(each.isFinishing());
        }
    }
}

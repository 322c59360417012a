/*
 * Prints the launcher screen's view tree instead of asserting anything. start() resolves and
 * builds the activity that the package's launch intent names, and print() walks the content view
 * depth first.
 */
package com.intel.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: plays the home screen's part. It asks the package manager for the app's launcher
 * activity, starts it and prints what the screen shows. Run it with
 * mvn -B -ntp test -Dtest=HomeScreen -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.intel.voice");
        // The launcher class is known only as a name, so it is loaded reflectively and checked to
        // be an Activity; asSubclass throws ClassCastException otherwise.
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("Launcher: " + type.getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    private static void print(View view) {
        // ViewPager is tested before ViewGroup because a ViewPager is itself a ViewGroup. Its
        // pages are listed by the commands of their buttons rather than walked like ordinary
        // children.
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            for (int page = 0; page < pager.getAdapter().getCount(); page++)
                System.out.println("page " + (page + 1) + ":" + TestSupport.commands(TestSupport.page(pager, page)));
            TestSupport.page(pager, 0);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
        } else if (view.getId() != View.NO_ID) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId()) + text);
        }
    }
}

/*
 * Shows the about layout; it has no logic beyond setting the content view.
 */
package com.intel.voice.activity;

import android.app.Activity;
import android.os.Bundle;

import com.intel.voice.R;

/**
 * Shows the app's name and what it does.
 */
public class AboutActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
	}
}

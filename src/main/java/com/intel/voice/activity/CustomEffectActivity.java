/*
 * Records custom voice clips while the record button is held, and routes taps to an effects
 * screen, an about screen or back out of the activity. onCreate creates a private voices directory
 * under the app files directory, wires the listeners and loads a name counter from shared
 * preferences. onTouch starts an AudioRecorder on its own thread when the button is pressed and
 * stops it on release, giving it this activity and a handler built around it. The counter nameSeq
 * is written back to the same preferences file on save-state and on destroy.
 */
package com.intel.voice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.intel.voice.R;
import com.intel.voice.audio.AudioRecorder;

import java.io.File;

public class CustomEffectActivity extends Activity implements View.OnClickListener, View.OnTouchListener{
	EditText nameEditText;
	private com.tencent.mm.sdk.openapi.f wxApi;
	boolean recording;
	Context context;
	AlertDialog dialog;
	String voicePath, voicesDir;
	byte[] voiceData;
	/**
	 * Handler built around this activity and handed to each AudioRecorder that onTouch creates.
	 */
	private Handler handler = new CustomEffectHandler(this);
	private ImageView backEffectButton, recordButton, aboutButton, backButton;
	View dialogView;
	ImageView watchView;
	int[] watchIcons = new int[]{R.drawable.watch_01, R.drawable.watch_02, R.drawable.watch_03, R.drawable.watch_04, R.drawable.watch_05 };
	private AudioRecorder recorder;
	private String sourceType;
	/**
	 * Loaded in onCreate, where it defaults to 1 when no value was ever stored, and persisted by
	 * saveNameSeq.
	 */
	int nameSeq = 0;
	private void saveNameSeq() {
		// Uses the same file name and key as the read in onCreate. commit writes synchronously, so
		// the value is stored before onDestroy or onSaveInstanceState returns.
		SharedPreferences read = getSharedPreferences("custom_effect_default_name_seq.xml", MODE_PRIVATE);
		SharedPreferences.Editor editor = read.edit();
		editor.putInt("field_seq", nameSeq);
		editor.commit();
	}
	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.custom_backeffect_btn) {
			// Reuses this activity's own intent, keeping extras such as type, and only changes its
			// target class before starting the effect screen. Control then falls through to
			// finish.
			Intent intent = this.getIntent();
			intent.setClass(this, SuperVoiceEffectActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.about) {
			startActivity(new Intent(this, AboutActivity.class));
			return ;
		} else if (view.getId() == R.id.back) {
			// Only a launch with type "from" makes the wxApi call. In either case control reaches
			// finish.
			if (sourceType != null && "from".equals(sourceType)) 
				wxApi.a();
		} else {
			// Any other view returns without finishing.
			return ;
		}
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_effect_layout);
		sourceType = getIntent().getStringExtra("type");

		// Builds the directory path whether or not the files path ends in a slash; for example,
		// /x/files becomes /x/files/voices/.
		voicesDir = getFilesDir().getPath();
		if (voicesDir.endsWith("/"))
			voicesDir += "voices/";
		else 
			voicesDir += File.separator + "voices/";
		File f = new File(voicesDir);
		// mkdir creates just this one level, whose parent is the app files directory.
		if (!f.exists())
			f.mkdir();

		context = this;
		wxApi = com.tencent.mm.sdk.openapi.o.a(this, "YOUR_WECHAT_APP_ID");

		recordButton = (ImageView) findViewById(R.id.custom_record_btn);
		recordButton.setOnTouchListener(this);

		backEffectButton = (ImageView) findViewById(R.id.custom_backeffect_btn);
		backEffectButton.setOnClickListener(this);

		watchView = (ImageView) findViewById(R.id.watch);
		aboutButton = (ImageView) findViewById(R.id.about);
		aboutButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		// Inflated once with a null parent; nameEditText points into this detached view.
		dialogView = LayoutInflater.from(this).inflate(R.layout.custom_effect_dialog, null);
		nameEditText = (EditText) dialogView.findViewById(R.id.custom_effect_name);

		SharedPreferences read = getSharedPreferences("custom_effect_default_name_seq.xml", MODE_PRIVATE);
		nameSeq = read.getInt("field_seq", 1);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveNameSeq();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The counter is saved here as well, because onDestroy is not guaranteed to run if the
		// process is killed.
		saveNameSeq();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		if(v.getId() == R.id.custom_record_btn) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new press stops and drops any recorder left from an earlier press before it
				// starts a fresh one.
				if(recorder != null) {
					recorder.stopRecording();
					recorder = null;
				}

				v.setBackgroundResource(R.drawable.custom_record_down);
				recorder = new AudioRecorder(this, handler);
				// The recorder runs on its own thread, so the UI thread keeps receiving touch
				// events, including the release that stops it.
				new Thread(recorder).start();
				this.recording = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Release and cancel both stop the current recorder but keep the reference, which
				// the next press stops again and replaces.
				if(recorder != null) {
					recorder.stopRecording();
				}
				v.setBackgroundResource(R.drawable.custom_record_up);
				break;
			}
			// Returning true consumes the press. Android needs this to keep delivering the rest of
			// the gesture, including ACTION_UP, to this listener.
			ret = true;
		}
		return ret;
	}
}

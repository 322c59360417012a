/*
 * Records a voice clip while a button is held and shares data through WeChat SDK message objects,
 * either as a reply to a request or as a new send. onCreate wires the buttons, builds a two-page
 * ViewPager of effect buttons with a dot indicator, prepares a cache file path and plays any file
 * passed in the intent. Touch handling runs an AudioRecorder on its own thread with a handler
 * bound to this activity. The static sendToWX packs the given bytes into a message and finishes
 * the activity. The sourceType extra, read once, chooses between the reply and send paths and
 * gates the back button's wxApi call.
 */
package com.intel.voice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.intel.voice.R;
import com.intel.voice.audio.AudioPlayer;
import com.intel.voice.audio.AudioRecorder;
import com.intel.voice.audio.ButtonFactory;
import com.intel.voice.audio.ViewListAdapter;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;
import java.util.ArrayList;

public class SendToWXActivity extends Activity 
implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {
	private ImageView recordButton, aboutButton, backButton;
	private Button superVoiceButton, superEffectButton;
	Button selectedEffectButton;
	private AudioRecorder recorder;
	float rate = 1, pitch = 1, tempo = 1;
	byte[] voiceData;
	boolean recording;
	private AudioPlayer player;
	String cachePath; 
	private Handler handler = new RecordHandler(this);
	private LinearLayout pageIndicator;
	private ViewPager viewPager;
	/**
	 * Its order is the page order, used both by the adapter and by the indicator dots built in
	 * onCreate.
	 */
	private ArrayList pageViews;
	private ImageView currentIndicator;

	com.tencent.mm.sdk.openapi.f wxApi;
	Context context;
	String sourceType;
	byte[] otherData, effectData;
	String voicePath;
	int[] watchIcons = new int[]{R.drawable.watch_01, R.drawable.watch_02, R.drawable.watch_03, R.drawable.watch_04, R.drawable.watch_05 };
	ImageView watchView;
	/**
	 * Passed to both button rows built in onCreate.
	 */
	private View.OnClickListener pageClickListener = new EffectButtonListener(this);
	private void registerApp() {
		wxApi.a ("YOUR_WECHAT_APP_ID");
	}
	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
	/**
	 * Takes the activity as a parameter. With null data it does nothing, and the activity stays
	 * open.
	 */
	static void sendToWX(SendToWXActivity activity, byte[] fileData) {
		if (fileData != null) {
			com.tencent.mm.sdk.openapi.o.b(activity, "YOUR_WECHAT_APP_ID").a("YOUR_WECHAT_APP_ID");

			WXAppExtendObject appData = new WXAppExtendObject();
			appData.fileData = fileData;
			appData.extInfo = activity.getString(R.string.wx_bundle_extinfo);

			WXMediaMessage msg = new WXMediaMessage();
			// The thumbnail bytes are derived from the weixinicon drawable.
			msg.thumbData = com.tencent.mm.sdk.platformtools.o.a(BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.weixinicon));
			msg.title = activity.getString(R.string.wx_bundle_title);
			msg.description = activity.getString(R.string.wx_bundle_description);
			msg.mediaObject = appData;

			// Answer WeChat's request when opened from it, otherwise start a new share
			if (activity.sourceType != null && "get".equals(activity.sourceType)) {
				com.tencent.mm.sdk.openapi.e resp = new com.tencent.mm.sdk.openapi.e();
				// Uses the extras of getIntent(). This stays the original launch intent, because
				// onNewIntent does not call setIntent.
				resp.c_2 = new com.tencent.mm.sdk.openapi.d(activity.getIntent().getExtras()).a;
				resp.d = msg;
				activity.wxApi.a(resp);
			} else {
				com.tencent.mm.sdk.openapi.k req = new com.tencent.mm.sdk.openapi.k();
				// Field a gets "voice" followed by the millisecond clock, so sends made in
				// different milliseconds get different strings.
				req.a = "voice" + System.currentTimeMillis();
				req.b = msg;
				activity.wxApi.a(req);
			}
			// Both paths finish the activity after handing their object to wxApi.
			activity.finish();
		}
	}
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.super_effect) {
			// Forwards this same intent, extras included, to the effect screen and then finishes.
			Intent intent = this.getIntent();
			intent.setClass(this, SuperVoiceEffectActivity.class);
			startActivity(intent);
		} else if (view.getId() == R.id.about) {
			startActivity(new Intent(this, AboutActivity.class));
			return ;
		} else if (view.getId() == R.id.back) {
			// Only type "from" triggers the wxApi call before finishing. About returns early
			// above, and unknown ids return below.
			if (sourceType != null && "from".equals(sourceType))
				wxApi.a();
		} else {
			return ;
		}
		finish();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		wxApi = com.tencent.mm.sdk.openapi.o.a(this, "YOUR_WECHAT_APP_ID");

		setContentView(R.layout.voice_send_to_wx);

		// Read once here; onClick compares it with "from" and sendToWX compares it with "get".
		sourceType = getIntent().getStringExtra("type");
		superEffectButton = (Button) findViewById(R.id.super_effect);
		superEffectButton.setOnClickListener(this);

		recordButton = (ImageView) findViewById(R.id.record_voice_btn);
		recordButton.setOnTouchListener(this);

		superVoiceButton = (Button) this
				.findViewById(R.id.super_voice);
		superVoiceButton.setOnClickListener(this);

		pageIndicator = (LinearLayout) this.findViewById(R.id.page_show);

		watchView = (ImageView) findViewById(R.id.watch);
		aboutButton = (ImageView) findViewById(R.id.about);
		aboutButton.setOnClickListener(this);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		pageViews = new ArrayList();
		// Two pages, each a button row built from one string array, both given pageClickListener.
		pageViews.add(ButtonFactory.createButtonRow(this, this.getResources().getStringArray(
				R.array.voice_menu_itmes_page_1), pageClickListener));
		pageViews.add(ButtonFactory.createButtonRow(this, this.getResources().getStringArray(
				R.array.voice_menu_itmes_page_2), pageClickListener));

		viewPager = (ViewPager) this.findViewById(R.id.viewPager1);
		viewPager.setAdapter(new ViewListAdapter(pageViews));
		viewPager.setOnPageChangeListener(this);

		// Adds one dot per page, in page order. The first dot starts on and becomes
		// currentIndicator; the rest start off.
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			int resource = R.drawable.page_on;
			if (i == 0) {
				currentIndicator = imageView;
			} else
				resource = R.drawable.page_off;

			imageView.setImageResource(resource);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, since LayoutParams margins are not scaled for density.
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			layoutParams.topMargin = 5;
			layoutParams.bottomMargin = 5;

			pageIndicator.addView(imageView, layoutParams);
		}

		cachePath = getFilesDir().getPath();
		// Uses the same slash handling as the voices path. For example, /x/files becomes
		// /x/files/cache/, the directory is created, and only then is the file name appended,
		// giving /x/files/cache/intel_cache_file.ive.
		if (cachePath.endsWith("/"))
			cachePath += "cache/";
		else
			cachePath += File.separator + "cache/";
		File f = new File(cachePath);
		if (!f.exists())
			f.mkdir();
		cachePath += "intel_cache_file.ive";

		// A path passed under showmsg_file_path is played at once on its own thread. Any earlier
		// player has its playing flag cleared first.
		String filePath = getIntent().getStringExtra("showmsg_file_path");
		if(!TextUtils.isEmpty(filePath)) {
			if(player != null)
				player.playing = false;
			player = new AudioPlayer(filePath);
			new Thread(player).start();
			// Blanking the extra means later readers of this Intent object, including the copy
			// forwarded to SuperVoiceEffectActivity in onClick, see an empty path.
			getIntent().putExtra("showmsg_file_path", "");
		}

		registerApp();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only registers again; the new intent's extras are not read.
		registerApp();
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {}
	@Override
	public void onPageSelected(int position) {
		// Dots were added in page order, so the child at position is the selected page's dot. The
		// old dot is turned off only when it differs; for example, moving from page 0 to page 1
		// turns dot 0 off and dot 1 on.
		ImageView imageView = (ImageView) pageIndicator.getChildAt(position);
		if (currentIndicator != null && currentIndicator != imageView)
			currentIndicator.setImageResource(R.drawable.page_off);
		currentIndicator = imageView;
		currentIndicator.setImageResource(R.drawable.page_on);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		if(v.getId() == R.id.record_voice_btn) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new press stops and drops any leftover recorder before creating a fresh one on
				// its own thread.
				if(recorder != null) {
					recorder.stopRecording();
					recorder = null;
				}

				v.setBackgroundResource(R.drawable.record_btn_bg2);
				recorder = new AudioRecorder(this, handler);
				new Thread(recorder).start();
				this.recording = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Release or cancel stops the recorder but keeps the reference until the next
				// press.
				if(recorder != null) {
					recorder.stopRecording();
				}
				v.setBackgroundResource(R.drawable.record_btn_bg);
				break;
			}
			// Consuming the event keeps the rest of the gesture, including ACTION_UP, coming to
			// this listener.
			ret = true;
		}
		return ret;
	}
}

/*
 * Lets the user record a voice clip and return it as file data in reply to the request that
 * arrived in the launching intent. Holding the record button runs an AudioRecorder on its own
 * thread behind a progress dialog. The send button reads the file at voicePath and wraps it in
 * WeChat SDK message objects. It then passes a reply built from the latest intent extras to wxApi
 * and finishes.
 */
package com.intel.voice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.intel.voice.R;
import com.intel.voice.audio.AudioRecorder;
import com.intel.voice.audio.FileUtil;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

public class GetFromWXActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private com.tencent.mm.sdk.openapi.f wxApi;
	private Handler handler = new GetFromWXHandler(this);
	private Button sendButton;
	private Button recordButton;
	byte[] voiceData;
	private AudioRecorder recorder;
	String voicePath;
	/**
	 * Holds the launching intent's extras and is replaced by onNewIntent, so a send always uses
	 * the most recent request's extras.
	 */
	private Bundle extras;
	AlertDialog progressDialog;
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.send_voice_btn) {
			// The file is read only when a path is known. Otherwise voiceData keeps its current
			// value, which each new press resets to null.
			if (!TextUtils.isEmpty(voicePath))
				voiceData = FileUtil.readFile(voicePath);
			if (voiceData != null) {
				WXAppExtendObject appData = new WXAppExtendObject();
				appData.fileData = voiceData;
				appData.extInfo = getString(R.string.wx_bundle_extinfo);

				WXMediaMessage msg = new WXMediaMessage();
				msg.thumbData = com.tencent.mm.sdk.platformtools.o.a(BitmapFactory.decodeResource(getResources(), 
						R.drawable.ic_launcher));
				msg.title = getString(R.string.wx_bundle_title);
				msg.description = getString(R.string.wx_bundle_description);
				msg.mediaObject = appData;

				// The reply is built from the stored extras and carries msg. When there is no
				// recording, the else branch shows a toast and the activity stays open.
				com.tencent.mm.sdk.openapi.e resp = new com.tencent.mm.sdk.openapi.e();
				resp.c_2 = new com.tencent.mm.sdk.openapi.d(extras).a;
				resp.d = msg;
				wxApi.a(resp);
				this.finish();
			} else {
				Toast.makeText(this, "未获取录音!", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_get_from_wx);
		wxApi = com.tencent.mm.sdk.openapi.o.a(this, "YOUR_WECHAT_APP_ID");

		extras = this.getIntent().getExtras();

		this.sendButton = (Button) this.findViewById(R.id.send_voice_btn);
		this.sendButton.setOnClickListener(this);

		this.recordButton = (Button) this.findViewById(R.id.record_voice_btn);
		this.recordButton.setOnTouchListener(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		extras = intent.getExtras();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		if(v.getId() == R.id.record_voice_btn) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(recorder != null) {
					recorder.stopRecording();
					recorder = null;
				}

				// The dialog is created on the first press and reused for every later one.
				if(progressDialog == null) 
					progressDialog = new AlertDialog.Builder(this)
					.setMessage("正在初始化...").create();

				// Clearing both before recording starts means a later send does not pick up the
				// previous clip's path or bytes.
				voicePath = null;
				voiceData = null;
				recorder = new AudioRecorder(this, handler);
				new Thread(recorder).start();

				progressDialog.show();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if(recorder != null) {
					recorder.stopRecording();
				}
				// Dismisses only when the dialog is showing, so a release with no visible dialog
				// does nothing here.
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				break;
			}
			// Consuming the event keeps ACTION_UP and ACTION_CANCEL coming to this listener after
			// the press.
			ret = true;
		}
		return ret;
	}
}

/*
 * Shows a received message's title and text and plays its attached audio file when the user asks.
 * onCreate reads three intent extras: it appends the title and message below the label's existing
 * text and keeps the file path. Each tap on play starts a new AudioPlayer thread for that path.
 */
package com.intel.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.intel.voice.R;
import com.intel.voice.audio.AudioPlayer;

public class ShowFromWXActivity extends Activity implements View.OnClickListener {
	private TextView messageLabel;
	private ImageButton playButton;
	private String filePath;
	private AudioPlayer player;

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.play_btn) {
			// An empty or missing path shows a short toast instead of playing.
			if (TextUtils.isEmpty(filePath)) 
				Toast.makeText(this, "声音文件不存在,可能微信尚未存储文件，请返回重试！", Toast.LENGTH_SHORT).show();
			else {
				// Clears the previous player's playing flag before replacing it. Each tap starts a
				// fresh thread.
				if (player != null) 
					player.playing = false;
				player = new AudioPlayer(filePath);
				new Thread(player).start();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_show_from_wx);

		this.messageLabel = (TextView) this.findViewById(R.id.wx_msg_label);
		this.playButton = (ImageButton) this.findViewById(R.id.play_btn);
		this.playButton.setOnClickListener(this);

		Intent intent = this.getIntent();
		String title = intent.getStringExtra("showmsg_title");
		String message = intent.getStringExtra("showmsg_message");
		// String concatenation turns a missing title or message into the text null.
		this.messageLabel.setText(this.messageLabel.getText() 
				+ "\n" + title + "\n" + message);

		filePath = intent.getStringExtra("showmsg_file_path");
	}
}

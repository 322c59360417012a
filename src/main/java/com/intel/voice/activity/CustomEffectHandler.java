/*
 * Reacts to recorder messages for the custom-effect screen by writing straight into the activity's
 * fields. 101 stores the finished recording, reloading its bytes from the file when a path is
 * given, and shows a naming dialog that is built once and reused. 102 maps the loudness of a chunk
 * to a needle icon. 103 shows an error toast.
 */
package com.intel.voice.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.intel.voice.audio.FileUtil;

final class CustomEffectHandler extends Handler
{
	final CustomEffectActivity activity;
	
	CustomEffectHandler(CustomEffectActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void handleMessage(Message msg)
	{
		int which = 0;
		switch(msg.what)
		{
		default:
			break;
		case 101://录制结束
			//更换界面
			activity.watchView.setImageResource(activity.watchIcons[0]);
			//在这里创建好声音
			Bundle data = msg.getData();
			activity.voicePath = data.getString("bundle_filepath");
			activity.voiceData = data.getByteArray("bundle_data");
			if(!TextUtils.isEmpty(activity.voicePath))
			{
				//把文件读到内存中吧
				activity.voiceData = FileUtil.readFile(activity.voicePath);
			}
			activity.nameEditText.setText("");
			activity.nameEditText.setHint("自定义" + activity.nameSeq);
			if(null == activity.dialog)
			{
				
				activity.dialog = new AlertDialog.Builder(activity.context)
				        .setPositiveButton("确定", new SaveEffectClickListener(this))
				        .setNegativeButton("取消", new CancelEffectClickListener(this))
						.setTitle("自定义音效")
				        .setView(activity.dialogView).create();
			}
			if(!activity.dialog.isShowing())
				activity.dialog.show();
			break;
		case 102://数据录制,只更换表针图标
			byte[] recordData = (byte[])msg.obj;
			int loudness = 0;
			for(int ii = 0; ii < recordData.length; ii++)
			{
				
				loudness += (recordData[ii]) * (recordData[ii]);
			}
			// Mean square over 100, then taken modulo 5: bytes 10 and -10 give 200 / 2 / 100 = 1,
			// so icon 1; a mean of 700 gives 7 % 5 = 2.
			loudness = loudness / recordData.length / 100;
			which = loudness % 5;
			
			if(which < 0)
				which = 0;
			else if(which > activity.watchIcons.length)
			{
				which = activity.watchIcons.length - 1;
			}
			// Cleared here and set back by DelayedResetRunnable 250 ms later, so the icon changes
			// at most about four times a second.
			if(activity.recording)
			{
				activity.recording = false;
				activity.watchView.setImageResource(activity.watchIcons[which]);
				new Thread(new DelayedResetRunnable(this)).start();
			}
			break;
		case 103:
			activity.showToast("录音初始化失败！");
		}
	}

}

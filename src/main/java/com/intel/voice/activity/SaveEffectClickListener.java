/*
 * Saves the recording when the naming dialog is confirmed. It writes a WAV header and the bytes to
 * a file in the voices directory named after the current time, then appends a name;path line to
 * the private file custom_effect_files. It then reopens SuperVoiceEffectActivity with the custom
 * flag set. Any exception shows a failure toast, and both streams are closed in finally.
 */
package com.intel.voice.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.intel.voice.audio.AudioRecorder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

final class SaveEffectClickListener implements DialogInterface.OnClickListener
{
	final CustomEffectHandler handler;
	
	SaveEffectClickListener(CustomEffectHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		FileOutputStream out = null;
		BufferedWriter writer = null;
		try
		{
			// Without recorded bytes nothing is written and the dialog just closes.
			if(null == handler.activity.voiceData)
			{
				handler.activity.showToast("没有获取录制数据！");
				return ;
			}
			String name = handler.activity.nameEditText.getText().toString();
			String filePath = handler.activity.voicesDir;
			 if(filePath.endsWith(File.separator))
	            	filePath += System.currentTimeMillis() + ".ive";
	        else
	            	filePath += File.separator + System.currentTimeMillis() + ".ive";

			 // An empty name falls back to the same text as the hint, and nameSeq is advanced so
			 // the next default differs.
			 if(TextUtils.isEmpty(name))
			 {
				 name = "自定义" + handler.activity.nameSeq++;
			 }	 
			//下面将voiceData写入到文件中
			out = new FileOutputStream(filePath);
			out.write(AudioRecorder.buildWavHeader(handler.activity.voiceData.length, handler.activity.voiceData.length + 36));
			out.write(handler.activity.voiceData);
			out.flush();
			 writer = new BufferedWriter(new OutputStreamWriter(handler.activity.context.openFileOutput("custom_effect_files", 
					 Context.MODE_APPEND)));
			 // One line per effect, which SuperVoiceEffectActivity.buildEffectPages splits on ';'
			 // into the button label and the file path.
			 writer.write(name + ";" + filePath + "\n");
			 handler.activity.showToast("自定义音效成功!");
			 //在这里跳转回原始的界面，SuperVoiceEffectActivity需要接收参数，来判断是自定义返回还是原始打开
			 Intent intent = handler.activity.getIntent();
			 intent.setClass(handler.activity, SuperVoiceEffectActivity.class);
			 // Read in SuperVoiceEffectActivity.onCreate to open the pager on its last page, where
			 // the custom buttons sit.
			 intent.putExtra("custom", true);
			 handler.activity.startActivity(intent);
			 //释放当前界面
			 handler.activity.finish();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			handler.activity.showToast("自定义音效失败!");
		}
		finally
		{
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
				}
			}
			if(writer != null)
			{
				try
				{
					writer.close();
				}
				catch(IOException ex)
				{
					ex.printStackTrace();
				}
			}
			
		}
	}//end onClick

}

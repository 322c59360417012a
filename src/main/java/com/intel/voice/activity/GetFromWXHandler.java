/*
 * Updates a progress dialog from recorder messages. 100 sets a prompt, 101 stores the finished
 * recording's path and bytes on the activity, 102 appends a loudness number to the prompt, and 103
 * shows a failure text. Each dialog update is skipped when the activity has no dialog.
 */
package com.intel.voice.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class GetFromWXHandler extends Handler
{
	final GetFromWXActivity activity;

    GetFromWXHandler(GetFromWXActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        default:
            break;

        case 100:
            if(null != activity.progressDialog)
            {
                activity.progressDialog.setMessage("\u8BF7\u8BF4\u8BDD....");
            }
            break;

        case 101:
            Bundle data = msg.getData();
            activity.voicePath = data.getString("bundle_filepath");
            activity.voiceData = data.getByteArray("bundle_data");
            break;

        case 102:
            byte recordData[] = (byte[])msg.obj;
            int loudness = 0;
            for(int ii = 0; ii < recordData.length; ii++)
                loudness += recordData[ii] * recordData[ii];

            // Mean square over 100: samples 20 and -20 give 800 / 2 / 100 = 4.
            loudness /= recordData.length;
            loudness /= 100;
            if(null != activity.progressDialog)
                activity.progressDialog.setMessage("\u8BF7\u8BF4\u8BDD...." + loudness);
            break;

        case 103:
            if(null != activity.progressDialog)
                activity.progressDialog.setMessage("\u5F55\u97F3\u521D\u59CB\u5316\u5931\u8D25\uFF01");
            break;
        }
    }
}

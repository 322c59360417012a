// Stand-in for WeChat's SDK (not served by any registry): registers the app and hands requests,
// responses and the launch to WeChat's package as Intents.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public final class f {
    public static final String WX_PACKAGE = "com.tencent.mm";
    public static final String ACTION_REGISTER = WX_PACKAGE + ".REGISTER";
    public static final String ACTION_REQUEST = WX_PACKAGE + ".REQUEST";
    public static final String ACTION_RESPONSE = WX_PACKAGE + ".RESPONSE";
    public static final String APP_ID = "wx_app_id";
    public static final String TRANSACTION = "wx_transaction";
    public static final String TITLE = "wx_title";
    public static final String DESCRIPTION = "wx_description";
    public static final String THUMB_DATA = "wx_thumb_data";
    public static final String FILE_DATA = "wx_file_data";
    public static final String EXT_INFO = "wx_ext_info";

    private final Context context;
    private String appId;

    f(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** Registers the app id with WeChat; false for an empty one. */
    public boolean a(String appId) {
        if (TextUtils.isEmpty(appId))
            return false;
        this.appId = appId;
        context.sendBroadcast(new Intent(ACTION_REGISTER).setPackage(WX_PACKAGE).putExtra(APP_ID, appId));
        return true;
    }

    /** Opens WeChat. */
    public boolean a() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(WX_PACKAGE));
    }

    /** Sends a request to WeChat. */
    public boolean a(k request) {
        return start(message(ACTION_REQUEST, request.a, request.b));
    }

    /** Answers WeChat's request. */
    public boolean a(e response) {
        return start(message(ACTION_RESPONSE, response.c_2, response.d));
    }

    private Intent message(String action, String transaction, WXMediaMessage msg) {
        Intent intent = new Intent(action).setPackage(WX_PACKAGE)
                .putExtra(APP_ID, appId)
                .putExtra(TRANSACTION, transaction)
                .putExtra(TITLE, msg.title)
                .putExtra(DESCRIPTION, msg.description)
                .putExtra(THUMB_DATA, msg.thumbData);
        if (msg.mediaObject != null)
            intent.putExtra(FILE_DATA, msg.mediaObject.fileData).putExtra(EXT_INFO, msg.mediaObject.extInfo);
        return intent;
    }

    private boolean start(Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (ActivityNotFoundException ex) {
            return false;
        }
    }
}

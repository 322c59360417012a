// Stand-in for WeChat's SDK (not served by any registry): gives the API object for an app id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class o {
    public static f a(Context context, String appId) {
        return new f(context, appId);
    }

    public static f b(Context context, String appId) {
        return new f(context, appId);
    }
}

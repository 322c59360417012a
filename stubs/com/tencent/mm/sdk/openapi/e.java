// Stand-in for WeChat's SDK (not served by any registry): a response to WeChat's request.
package com.tencent.mm.sdk.openapi;

public final class e {
    /** the request's transaction */
    public String c_2;
    public WXMediaMessage d;
}

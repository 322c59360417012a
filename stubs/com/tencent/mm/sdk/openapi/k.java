// Stand-in for WeChat's SDK (not served by any registry): a request to WeChat.
package com.tencent.mm.sdk.openapi;

public final class k {
    /** transaction */
    public String a;
    public WXMediaMessage b;
}

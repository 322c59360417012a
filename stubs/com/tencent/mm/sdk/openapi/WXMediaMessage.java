// Stand-in for WeChat's SDK (not served by any registry): the message a request or response carries.
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {
    public byte[] thumbData;
    public String title;
    public String description;
    public WXAppExtendObject mediaObject;
}

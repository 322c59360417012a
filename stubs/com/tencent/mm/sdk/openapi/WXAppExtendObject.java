// Stand-in for WeChat's SDK (not served by any registry): an app's file inside a message.
package com.tencent.mm.sdk.openapi;

public final class WXAppExtendObject {
    public byte[] fileData;
    public String extInfo;
}

// Stand-in for WeChat's SDK (not served by any registry): WeChat's request, read from the extras
// it launched the screen with.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class d {
    /** transaction */
    public String a;

    public d(Bundle extras) {
        a = extras.getString(f.TRANSACTION);
    }
}

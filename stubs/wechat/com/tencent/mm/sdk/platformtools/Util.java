// Stand-in for the WeChat SDK (not served on Maven Central): platformtools.Util, the bitmap helper the share uses.
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class Util {

    private Util() {
    }

    /** The bitmap as PNG bytes; the bitmap is recycled when recycle is true. */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}

// Stand-in for the Weibo SDK (not served on Maven Central): ImageObject, a picture to share on Weibo.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    public Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}

// Stand-in for GestureImageView (not served on Maven Central): an ImageView without pinch zoom, with the two members the app calls.
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Can the image drag horizontally itself: never, it is not zoomed. */
    public boolean canDragX() {
        return false;
    }

    /** Resets the zoom: there is none. */
    public void reset() {
    }
}

// Stand-in for the Facebook SDK (not served on Maven Central): widget.WebDialog, the web feed dialog used without the Facebook app.
// show() keeps the feed's params for tests in WebDialog.lastShown, then shows the (empty) dialog.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.Session;

public class WebDialog extends Dialog {

    /** The params of the feed dialog last shown; null before any. */
    public static Bundle lastShown;

    private final Bundle params;

    private WebDialog(Context context, Bundle params) {
        super(context);
        this.params = params;
    }

    @Override
    public void show() {
        lastShown = new Bundle(params);
        super.show();
    }

    public static class FeedDialogBuilder {

        private final Context context;
        private final Bundle params;

        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.params = params != null ? params : new Bundle();
        }

        public WebDialog build() {
            return new WebDialog(context, new Bundle(params));
        }
    }
}

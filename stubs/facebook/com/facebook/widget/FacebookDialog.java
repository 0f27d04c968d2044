// Stand-in for the Facebook SDK (not served on Maven Central): widget.FacebookDialog, the Facebook app's share dialog.
// It can be presented only when the Facebook app (com.facebook.katana) is installed; present() keeps the shared
// link, description and picture for tests in FacebookDialog.lastPresented (a Bundle, keys "link", "description", "picture").
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class FacebookDialog {

    /** What the last presented share dialog shared; null before any. */
    public static Bundle lastPresented;

    private static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";

    private final Bundle params;

    private FacebookDialog(Bundle params) {
        this.params = params;
    }

    /** True when the Facebook app is installed: it presents every feature the app asks for. */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public PendingCall present() {
        lastPresented = new Bundle(params);
        return new PendingCall();
    }

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    public static class PendingCall {

        PendingCall() {
        }
    }

    public interface Callback {

        void onComplete(PendingCall pendingCall, Bundle data);

        void onError(PendingCall pendingCall, Exception error, Bundle data);
    }

    public static class ShareDialogBuilder {

        private final Bundle params = new Bundle();

        public ShareDialogBuilder(Activity activity) {
        }

        public ShareDialogBuilder setLink(String link) {
            params.putString("link", link);
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            params.putString("description", description);
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            params.putString("picture", picture);
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(new Bundle(params));
        }
    }
}

// Stand-in for the Facebook SDK (not served on Maven Central): UiLifecycleHelper, which follows an activity's lifecycle for the SDK.
// The stand-in's logins and dialogs answer at once, so the lifecycle calls have nothing to do; the tracked dialog
// call is kept in pendingCall.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {

    /** The dialog call last tracked; null before any. */
    public FacebookDialog.PendingCall pendingCall;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
    }

    public void trackPendingDialogCall(FacebookDialog.PendingCall call) {
        pendingCall = call;
    }
}

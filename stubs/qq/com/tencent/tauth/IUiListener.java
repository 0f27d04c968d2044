// Stand-in for the Tencent QQ SDK (not served on Maven Central): IUiListener, how QQ answers a login, a user-info call or a share.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

/*
 * Callback through which the account classes deliver a filled LoginInfo once the user's profile
 * has loaded.
 */
package com.pelriria.weshare.account;

import com.pelriria.weshare.model.LoginInfo;

public interface IAccountCallBack {
    void onAccountLoaded(LoginInfo loginInfo);
}

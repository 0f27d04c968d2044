// Stand-in for the Weibo SDK (not served on Maven Central): WeiboShareSDK, which makes the IWeiboShareAPI.
// Sent requests are kept for tests in WeiboShareSDK.sentRequests; then, as Weibo does, an Intent with action
// com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY is started in the app's package with the answer
// (errCode 0, the transaction) in its extras, which handleWeiboResponse hands to IWeiboHandler.Response.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class WeiboShareSDK {

    /** Every request sent through sendRequest, oldest first. */
    public static final List<BaseRequest> sentRequests = new ArrayList<BaseRequest>();

    static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    static final String EXTRA_ERR_CODE = "weibo_resp_errcode";
    static final String EXTRA_ERR_MSG = "weibo_resp_errmsg";
    static final String EXTRA_TRANSACTION = "weibo_resp_transaction";

    /** The share API level of the Weibo app answering: a current one, which takes multi-messages. */
    static final int WEIBO_APP_SUPPORT_API = 10352;

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new LocalWeiboShareAPI();
    }

    private static class LocalWeiboShareAPI implements IWeiboShareAPI {

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return WEIBO_APP_SUPPORT_API;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            sentRequests.add(request);
            Intent answer = new Intent(ACTION_SDK_REQ_ACTIVITY);
            answer.setPackage(activity.getPackageName());
            answer.putExtra(EXTRA_ERR_CODE, 0);
            answer.putExtra(EXTRA_TRANSACTION, request.transaction);
            try {
                activity.startActivity(answer);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResponse(response);
            return true;
        }
    }
}

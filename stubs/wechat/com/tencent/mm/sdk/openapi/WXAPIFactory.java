// Stand-in for the WeChat SDK (not served on Maven Central): WXAPIFactory, which makes the IWXAPI.
// Sent requests are kept for tests in WXAPIFactory.sentRequests; then, as WeChat does, the app's
// <package>.wxapi.WXEntryActivity is started with the answer (errCode 0, the transaction, the type) in its extras,
// which handleIntent hands to IWXAPIEventHandler.onResp.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class WXAPIFactory {

    /** Every request sent through sendReq, oldest first. */
    public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

    static final String EXTRA_ERR_CODE = "wechat_resp_errcode";
    static final String EXTRA_ERR_STR = "wechat_resp_errstr";
    static final String EXTRA_TRANSACTION = "wechat_resp_transaction";
    static final String EXTRA_TYPE = "wechat_resp_type";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWXAPI(context);
    }

    private static class LocalWXAPI implements IWXAPI {

        private final Context context;

        LocalWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sentRequests.add(req);
            Intent answer = new Intent();
            answer.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Every share is answered with errCode 0 at once, unlike WeChat, which answers after
            // the user acts and may report a cancel.
            answer.putExtra(EXTRA_ERR_CODE, 0);
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            answer.putExtra(EXTRA_TYPE, req.getType());
            try {
                context.startActivity(answer);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}

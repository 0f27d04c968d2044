/*
 * Receives WeChat's callbacks and shows the outcome of a share. onCreate builds the API and passes
 * the launching intent to it, and onNewIntent does the same for later intents; the API then calls
 * onReq or onResp. Every response ends by closing the activity.
 */
package com.pelriria.weshare.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pelriria.net.AsyncClient;
import com.pelriria.utils.AppLogger;
import com.pelriria.weshare.BaseActivity;
import com.pelriria.weshare.R;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler, AsyncClient.AsyncClientListener {

	private IWXAPI	wxApi;

	private long	essayId;

	@Override
	public void onLoadStart() {
		showProgressDialog(appContext.getString(R.string.connect));
	}

	@Override
	public void onRequestComplete(int callbackType, int code, Object model) {
		dismissProgressDialog();
		finish();
	}

	
	@Override
	public void onReq(BaseReq req) {

		switch (req.getType()) {
		default:
			// With no cases, every request type reaches default and is shown as its string in a
			// toast.
			Toast.makeText(this, req.toString(), Toast.LENGTH_LONG).show();
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {

		if (resp.errCode == 0) {
			AppLogger.e("WXEntryActivity", "resp.transaction=" + resp.transaction);
			Toast.makeText(appContext, appContext.getString(R.string.share_success), Toast.LENGTH_LONG).show();
			if (resp.transaction.startsWith("essayId:")) {
				// Parses from just after the first colon, so a transaction of essayId:42 yields
				// 42. A remainder that is not a number makes parseLong throw
				// NumberFormatException.
				essayId = Long.parseLong(resp.transaction.substring(resp.transaction.indexOf(":") + 1));
			}
		} else {
			Toast.makeText(appContext, appContext.getString(R.string.share_failed), Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent returning the latest intent rather than the one
		// that first started the activity.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
}

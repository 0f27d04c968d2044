/*
 * Receives the result of a share through the Weibo client and reports it to the user. On creation
 * it builds and registers the share API and hands the launching intent to it; later intents go
 * through the same handler. onResponse shows a success or failure toast and closes the activity.
 * The AsyncClient callbacks show a progress dialog when loading starts, then close it and the
 * activity on completion.
 */
package com.pelriria.weshare.weibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.pelriria.net.AsyncClient;
import com.pelriria.utils.AppLogger;
import com.pelriria.weshare.BaseActivity;
import com.pelriria.weshare.R;

public class WeiboShareActivity extends BaseActivity implements IWeiboHandler.Response, AsyncClient.AsyncClientListener {

	private IWeiboShareAPI	shareApi	= null;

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
	public void onResponse(BaseResponse baseResp) {
		AppLogger.e("WeiboShareActivity", "baseResp=" + baseResp.errCode + " " + baseResp.errMsg);
		// Only error code 0 counts as success; any other code shows the failure toast.
		if (baseResp.errCode == 0) {
			AppLogger.e("WXEntryActivity", "resp.transaction=" + baseResp.transaction);
			Toast.makeText(appContext, appContext.getString(R.string.share_success), Toast.LENGTH_LONG).show();
			if (baseResp.transaction.startsWith("essayId:")) {
			}
		} else {
			Toast.makeText(appContext, appContext.getString(R.string.share_failed), Toast.LENGTH_LONG).show();
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLogger.e("WeiboShareActivity", "onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 创建微博 SDK 接口实例
		shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

		shareApi.registerApp();

		// 获取至微博客户端的intent，并且将获取的intent传递给微博处理类。
		shareApi.handleWeiboResponse(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		AppLogger.e("WeiboShareActivity", "onNewIntent");
		// Results that arrive while this activity already exists come here instead of onCreate, so
		// they are passed to the same handler.
		shareApi.handleWeiboResponse(intent, this);
	}
}

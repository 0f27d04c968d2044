/*
 * Forwards the URL from the launching intent to the server through ForwardUrlAction, showing a
 * progress dialog while the request runs. On success it saves the returned share object,
 * broadcasts a refresh and opens EssayPreviewActivity. On failure it shows a toast, and it
 * finishes in both cases.
 */
package com.pelriria.weshare;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.pelriria.net.AsyncClient;
import com.pelriria.utils.Utils;
import com.pelriria.weshare.model.PreviewEssay;
import com.pelriria.weshare.protocol.ForwardUrlAction;

public class ForwardUrlActivity extends BaseActivity implements AsyncClient.AsyncClientListener {

	/**
	 * Handed to the action and read back for its url and shareObject once the request succeeds.
	 */
	private PreviewEssay essay = new PreviewEssay();
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry a "url" extra.
		url = getIntent().getCharSequenceExtra("url").toString();
		boolean useInputUrl = getIntent().getBooleanExtra("input", false);
		new AsyncClient(appContext, this).execute(new ForwardUrlAction(appContext, url, useInputUrl, essay));
	}

	@Override
	public void onLoadStart() {
		showProgressDialog(getString(R.string.waiting));
	}

	@Override
	public void onRequestComplete(int callbackType, int code, Object model) {
		dismissProgressDialog();
		// A callbackType of 0 means the server answered with code 1.
		if (callbackType == 0) {
			essay.shareObject.originalUrl = url;
			essay.shareObject.shareType = 1;
			Utils.saveObject(appContext, essay.shareObject, "last_forward_shareObject");
			sendBroadcast(new Intent(ACTION_REFRESH_ESSAY));
			startActivity(new Intent(this, EssayPreviewActivity.class).putExtra("preview", false)
					.putExtra("url", essay.url).putExtra("ShareObject", essay.shareObject));
		} else {
			Toast.makeText(appContext, R.string.network_failed, Toast.LENGTH_LONG).show();
		}
		finish();
	}
}

/*
 * Runs one protocol action on a shared thread pool and reports its outcome on the main thread.
 * execute first calls onLoadStart on the caller's thread. A pool thread then posts the action's
 * request bytes to the server URL and hands the reply to the action. Exceptions are printed and
 * swallowed, so onRequestComplete still fires with whatever code and model the action holds.
 */
package com.pelriria.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelriria.weshare.Config;
import com.pelriria.weshare.MainApplication;
import com.pelriria.weshare.protocol.BaseAction;

public class AsyncClient {

	public interface AsyncClientListener {
		// callbackType is 0 when the server answered code 1, else non-zero
		public void onRequestComplete(int callbackType, int code, Object model);
		public void onLoadStart();
	}

	private AsyncClientListener listener;
	/**
	 * Bound to the main looper, so listener callbacks run on the UI thread whichever pool thread
	 * finished the request.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncClient(Context context, AsyncClientListener listener) {
		this.listener = listener;
	}

	public void execute(final BaseAction<?> action) {
		if (listener != null) {
			listener.onLoadStart();
		}
		MainApplication.fixedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					action.onResponse(HttpHandler.post(Config.serverUrl, "application/octet-stream", action.buildRequest()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onRequestComplete(action.getCode() == 1 ? 0 : 1, action.getCode(), action.getModel());
						}
					}
				});
			}
		});
	}
}

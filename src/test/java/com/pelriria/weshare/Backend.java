package com.pelriria.weshare;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.pelriria.weshare.db.DBAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import weshare.server.WeShareServer;

/** The stand-in backend for the tests and the start, and a wait for the app's background work. */
public class Backend {

	public static WeShareServer server;

	/**
	 * Starts the backend once, and points the app's server and upload URLs at it. The app's singletons outlive
	 * a test in Robolectric's sandbox: they are dropped, so that each test's app starts on its own data.
	 */
	public static WeShareServer start() throws Exception {
		for (Class<?> c : new Class<?>[] { PrefManager.class, DBAdapter.class, OpenHelperManager.class }) {
			Field f = c.getDeclaredField(c == OpenHelperManager.class ? "helper" : "instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		if (server == null) {
			server = new WeShareServer(new File("stubs/server/settings.properties"));
		}
		Config.serverUrl = server.apiUrl();
		Config.uploadUrl = server.uploadUrl();
		return server;
	}

	/** Lets the app's requests and tasks finish, and runs what they hand back to the UI thread. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) MainApplication.fixedThreadPool;
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
				Thread.sleep(50); // a task handed to a worker that has not started yet is neither queued nor active
				shadowOf(Looper.getMainLooper()).idle();
				if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
					return;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("the app's background work did not finish");
	}
}

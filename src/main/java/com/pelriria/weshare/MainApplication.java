/*
 * Sets up process-wide state when the app starts. It registers a crash handler and makes sure the
 * app folder and a default share picture exist on external storage. It then loads two sound
 * effects, records screen size and density, and configures the shared ImageLoader. The screen
 * fields are static and hold values only after onCreate runs, and the play methods need the sound
 * pool built there.
 */
package com.pelriria.weshare;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.pelriria.utils.AppLogger;
import com.pelriria.utils.Utils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainApplication extends Application
{
	public static int screenWidth;// 屏幕宽度
	public static int screenHeight;// 屏幕高度
	public static float screenDensity;
	/**
	 * Both executors are created at class load: the fixed pool caps at 20 threads, while the
	 * cached pool grows as tasks arrive.
	 */
	public static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(20);
	public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
	/**
	 * Resolved once at class load from the external storage root. The trailing slash lets file
	 * names be appended directly, as in defaultSharePicPath.
	 */
	public static final String appDir = Environment.getExternalStorageDirectory().getPath() + "/.weshare/";
	public static final String defaultSharePicPath = appDir + "share_defult.png";

	private SoundPool soundPool;
	private int newXiuqiSoundId;

	private int bubbleSoundId;

	private Context context;

	public static void initImageLoader(Context context)
	{
		// LIFO order loads the newest requests first. The disk cache holds 50 * 1024 * 1024 =
		// 52,428,800 bytes. Only one decoded size per image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Each step runs only when its target is missing, so later launches keep the existing copy.
	 * The folder is created before the copy so the destination path exists. Uses context, which
	 * onCreate assigns before calling this.
	 */
	private void prepareFiles()
	{
		File app = new File(appDir);
		if (!app.exists())
		{
			app.mkdirs();
		}
		File defaultFile = new File(defaultSharePicPath);
		if (!defaultFile.exists())
		{
			Utils.copyAssetToFile(context, Config.defaultShareImage, defaultFile.getAbsolutePath());
		}
	}

	public void playNewXiuqiSound()
	{
		// Plays at full left and right volume with priority 1, no loop and normal rate.
		soundPool.play(newXiuqiSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
	}

	public void playBubbleSound()
	{
		soundPool.play(bubbleSoundId, 1.0f, 1.0f, 1, 0, 1.0f);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Assigned first because prepareFiles reads context.
		context = this;

		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());

		prepareFiles();
		AppLogger.e("MainApplication", "FILE_DIR=" + appDir);

		// Up to 3 streams can play at once; load returns an id at once while decoding continues
		// asynchronously.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		newXiuqiSoundId = soundPool.load(this, R.raw.newxiuqi, 1);
		bubbleSoundId = soundPool.load(this, R.raw.bubble, 1);

		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenDensity = context.getResources().getDisplayMetrics().density;
		initImageLoader(getApplicationContext());

	}
}

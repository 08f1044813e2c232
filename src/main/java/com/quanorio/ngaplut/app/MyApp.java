/*
 * Sets up process-wide state at start-up: it initialises the shared ImageLoader singleton and
 * resets the selected tab index stored through BundleService to -1. It also holds a broadcast
 * receiver that shows a toast while holding a wake lock and is unregistered on terminate. A helper
 * plays a sound resource once and frees the player when playback ends.
 */
package com.quanorio.ngaplut.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.widget.Toast;

import com.bb.corelib.util.LogUtil;
import com.bb.corelib.util.WakeLocker;
import com.quanorio.ngaplut.service.BundleService;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class MyApp extends Application {

	/**
	 * The wake lock is acquired before the toast and released right after, so the device is kept
	 * awake only while this call runs.
	 */
	private final BroadcastReceiver handleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			
			
			WakeLocker.acquire(getApplicationContext());

			 // Show the message
			
			Toast.makeText(getApplicationContext(), "New Message is coming ", Toast.LENGTH_LONG).show();
			
			 // Releasing wake lock
			WakeLocker.release();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Initialised here, before any activity can ask ImageLoader.getInstance() for an image.
		setupImageLoader();
		
		BundleService bundleService = new BundleService(getApplicationContext());
		bundleService.saveSelectedTabIndex(-1);

	}

	private void setupImageLoader() {

		// Create global configuration and initialize ImageLoader with this
		// configuration
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(300)).build();
		// Images are cached on disk and in memory and fade in over 300 ms. The disk cache is
		// capped at 100 * 1024 * 1024 = 104,857,600 bytes, and loader threads run at NORM_PRIORITY
		// - 2, which is 3.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2).memoryCache(new WeakMemoryCache())
				.imageDownloader(new BaseImageDownloader(getApplicationContext())).discCacheSize(100 * 1024 * 1024).build();
		ImageLoader.getInstance().init(config);

	}

	private void wakeScreenUp(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		pm.isScreenOn();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	}

	@Override
	public void onTerminate() {

		LogUtil.d(getClass(), "On terminate");
		
		// Failures from unregisterReceiver, such as the receiver not being registered, are logged
		// rather than thrown, so super.onTerminate still runs.
		try {

			unregisterReceiver(handleMessageReceiver);

		} catch (Exception ex) {

			LogUtil.d(getClass(), "Unregister receiver error: " + ex.getMessage());

		}
		
		super.onTerminate();

	}

	private void synchronizeTime() {

	}

	public void playSound(int soundResId) {

		// Zero or negative ids are skipped. MediaPlayer.create returns null when no player can be
		// made, which also ends the call silently.
		if (soundResId <= 0) {

			return;

		}

		// Create and start sound
		final MediaPlayer mediaPlayer = MediaPlayer.create(getApplicationContext(), soundResId);
		if (mediaPlayer == null) {

			return;

		}

		mediaPlayer.start(); // no need to call prepare(); create() does that
								// for you

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				// The finished player is reset and released, and an IllegalStateException from
				// either call is ignored.
				try {

					mediaPlayer.reset();
					mediaPlayer.release();

				} catch (IllegalStateException ex) {
					// Player already released or in an invalid state
				}

			}

		});

	}
}

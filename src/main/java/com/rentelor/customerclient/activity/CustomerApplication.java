/*
 * Runs once per process before any activity starts: it keeps the application context in a static
 * field and sets up the shared image loader with default settings.
 */
package com.rentelor.customerclient.activity;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CustomerApplication extends Application {

	/** 应用上下文：FileCacheService 用它找到应用的私有存储 */
	public static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}

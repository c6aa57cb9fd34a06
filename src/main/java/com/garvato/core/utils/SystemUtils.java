package com.garvato.core.utils;

import android.content.Context;
import android.os.Build;

import com.yy.mobile.util.log.Logger2;
import com.garvato.core.CoreManager;

import java.lang.reflect.Method;

/**
 * Work-arounds for system bugs.
 */
public class SystemUtils {

	private static final String TAG = "SystemUtils";

	private SystemUtils() {
	}

	/**
	 * On Android 5.0 MediaSessionLegacyHelper keeps the context it is first created with, so an
	 * activity that happens to create it leaks. Creating it early with the application context
	 * keeps it from holding an activity.
	 */
	public static void fixMediaSessionLegacyHelper() {
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Context context = CoreManager.getContext();
		if (context == null) {
			return;
		}
		try {
			Class<?> clazz = Class.forName("android.media.session.MediaSessionLegacyHelper");
			Method getHelper = clazz.getMethod("getHelper", Context.class);
			getHelper.invoke(null, context.getApplicationContext());
		} catch (Throwable e) {
			Logger2.error(TAG, "fixMediaSessionLegacyHelper failed", e);
		}
	}
}

package com.prisatix.help;

import android.content.Context;

/**
 * 本地存储
 */
public class SharePreferenceUtil {
	public static final String NAME = "config";

	/** The stored value of key, or "" when none is stored. */
	public static String getFromSP(Context context, String key) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}
}

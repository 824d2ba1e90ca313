package com.lorretra.xysdk.tools;

import android.content.Context;
import android.preference.PreferenceManager;

import com.lorretra.xysdk.core.XYSdkState;

public final class PreferenceHelper {
	
	/**
	 * 将boolean数据保存到sharepreference中，key后面拼接后缀
	 */
	public static void putSuffixedBoolean(Context context, String key, Boolean value) {
		// With a null context, the write is skipped without any signal.
		if(context == null) return;
		
		// The stored key is key plus boolSuffix, e.g. "a" becomes "a" + boolSuffix.
		String suffixedKey = key +XYSdkState.boolSuffix;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(suffixedKey, value).apply();
	}
	/**
	 * 根据拼接后缀的key获取sharepreference中的boolean数据，context为空时返回true
	 */
	public static Boolean getSuffixedBoolean(Context context, String key, Boolean defaultValue) {
		// With a null context this returns true whatever defaultValue is.
		Boolean flag = true;
		if (context != null) {
			String suffixedKey = key + XYSdkState.boolSuffix;
			flag = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(suffixedKey, defaultValue);
		}
		return flag;
	}
	/**
	 * 将boolean数据保存到sharepreference中，key后面拼接用户名
	 */
	public static void putDefaultBoolean(Context context, String key, Boolean value) {
		if(context == null) return;
		
		// The key depends on the current user: "centerPoint" for user "u" is "centerPointu". A
		// null username becomes the text "null".
		String boolKeyWithUsername = key + XYSdkState.username;
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(boolKeyWithUsername, value).apply();
	}
	/**
	 * 根据拼接用户名的key获取sharepreference中的boolean数据，context为空时返回true
	 */
	public static Boolean getDefaultBoolean(Context context, String key, Boolean defaultValue) {
		Boolean flag = true;
		if (context != null) {
			String boolKeyWithUsername = key + XYSdkState.username;
			flag = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(boolKeyWithUsername, defaultValue);
		}
		return flag;
	}
	/**
	 * 将key和String数据保存到sharepreference中
	 */
	public static void putString2(Context context, String key, String value) {
		if(context == null) return;
		
		// A null value is stored as "".
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, (value==null)?"":value).apply();
	}
	/**
	 * 根据key获取保存在sharepreference中key的String
	 */
	public static String getString2(Context context, String key, String defaultValue) {		
		// With a null context this returns "" rather than defaultValue.
		return  (context == null) ? "" : PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}
	public static void markCenterPoint(Context context, int xcenter, int ycenter){
		// Only a nonzero point sets the flag, and (0,0) leaves it unchanged. The coordinates
		// themselves are not stored.
		if (xcenter != 0 || ycenter != 0) {
			putDefaultBoolean(context, "centerPoint", true);
		}
	}
}

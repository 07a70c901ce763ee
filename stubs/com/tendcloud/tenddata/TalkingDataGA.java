/*
 * Only logs each call, whereas TalkingData's SDK sends sessions and events to its servers.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the analytics SDK (served by no registry): it logs each event with its values.
 */
public class TalkingDataGA {
	static final String TAG = "TalkingData";

	public static void init(Context context, String appId, String channelId) {
		Log.i(TAG, "init appId=" + appId + " channel=" + channelId);
	}

	/** One id for the install, made on the first call and kept in preferences. */
	public static String getDeviceId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("tdga", Context.MODE_PRIVATE);
		String deviceId = sp.getString("deviceId", null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("deviceId", deviceId).commit();
		}
		return deviceId;
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume " + activity.getLocalClassName());
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause " + activity.getLocalClassName());
	}

	public static void onEvent(String eventId, Map<String, ?> eventData) {
		Log.i(TAG, "onEvent " + eventId + " " + eventData);
	}
}

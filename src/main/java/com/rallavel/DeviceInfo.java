package com.rallavel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * What StartActivity sends the server about the device.
 */
public class DeviceInfo {

	// StartActivity asks for READ_PHONE_STATE before it calls this.
	@SuppressLint("MissingPermission")
	public static String imei(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public static String model() {
		return Build.MODEL;
	}

	public static String getOsRelease() {
		return Build.VERSION.RELEASE;
	}

	public static String lang(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}
}

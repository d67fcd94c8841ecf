package com.rallavel.lib;

import android.content.Context;

public class UserSession {

	/**
	 * The id that StartActivity stores when the server registers the user.
	 */
	public static String getUserId(Context context) {
		return context.getSharedPreferences("user", Context.MODE_PRIVATE).getString("id", "0");
	}
}

package com.rallavel.lib;

import android.content.Context;

import org.json.JSONObject;

/**
 * Balance and withdrawal calls to the app's server. Each call blocks.
 */
public class UserFunctions {

	public JSONObject info(Context context) {
		return ApiClient.post("info", "id", UserSession.getUserId(context));
	}

	public JSONObject with(Context context, String amount, String account, String type) {
		return ApiClient.post("withdraw", "id", UserSession.getUserId(context), "amount", amount,
				"account", account, "type", type);
	}
}

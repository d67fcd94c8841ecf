package com.rallavel.lib;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls to the app's server. Each call blocks, so callers run it in a background task.
 */
public class ApiClient {
	static final String URL = "https://ql.rallavel.mobi/users/";

	public JSONObject history(Context context, String page) {
		return post("history", "id", UserSession.getUserId(context), "page", page);
	}

	public JSONObject gInvite(String userId, String page) {
		return post("invitelist", "id", userId, "page", page);
	}

	/**
	 * POSTs the keys and values as a JSON object and returns the answer. A call that fails
	 * returns an empty object.
	 */
	static JSONObject post(String path, String... keysAndValues) {
		try {
			JSONObject body = new JSONObject();
			for (int i = 0; i < keysAndValues.length; i += 2) {
				body.put(keysAndValues[i], keysAndValues[i + 1]);
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(URL + path).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new JSONObject(in.hasNext() ? in.next() : "");
		} catch (IOException | JSONException e) {
			return new JSONObject();
		}
	}
}

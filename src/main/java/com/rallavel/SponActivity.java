package com.rallavel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.rallavel.lib.UserSession;

/**
 * Opens the sponsor's web offer wall in ViewActivity with the keys of the launching intent
 * ("key1", "key2") and the user's id, then finishes.
 */
public class SponActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri.Builder track = Uri.parse(getString(wall())).buildUpon();
		Bundle keys = getIntent().getExtras();
		for (String key : keys.keySet()) {
			track.appendQueryParameter(key, keys.getString(key));
		}
		track.appendQueryParameter("uid", UserSession.getUserId(this));
		startActivity(new Intent(this, ViewActivity.class).putExtra("track", track.toString()));
		finish();
	}

	int wall() {
		return R.string.spon;
	}
}

package com.rallavel;

/**
 * Opens the Supersonic web offer wall with the launching intent's "key1" and the user's id.
 */
public class SonicActivity extends SponActivity {

	@Override
	int wall() {
		return R.string.sonic;
	}
}

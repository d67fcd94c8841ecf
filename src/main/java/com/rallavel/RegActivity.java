/*
 * Edits four payment account values, which are kept in the "user" preferences. ACCOUNTS and FIELDS
 * are parallel arrays: index i pairs a preference key with its EditText. onCreate fills each field
 * from the preferences, showing an empty field when nothing is stored. Save writes all four fields
 * back in one commit and closes the screen. The home button closes without saving.
 */
package com.rallavel;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * The user's payment accounts, kept in the "user" preferences where WithActivity reads them.
 */
public class RegActivity extends SherlockActivity {
	/**
	 * Both arrays must keep the same length and order; a new account needs its key and its field
	 * id at the same index in each.
	 */
	static final String[] ACCOUNTS = { "paypal", "payza", "wmz", "pm" };
	static final int[] FIELDS = { R.id.paypal, R.id.payza, R.id.wmz, R.id.pm };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_back);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#033b5e")));
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Account</font>"));
		final SharedPreferences pref = getSharedPreferences("user", MODE_PRIVATE);
		for (int i = 0; i < ACCOUNTS.length; i++) {
			((EditText) findViewById(FIELDS[i])).setText(pref.getString(ACCOUNTS[i], ""));
		}
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = pref.edit();
				for (int i = 0; i < ACCOUNTS.length; i++) {
					editor.putString(ACCOUNTS[i], ((EditText) findViewById(FIELDS[i])).getText().toString());
				}
				// A single commit stores all four values together; edits left when home or back is
				// pressed are lost.
				editor.commit();
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

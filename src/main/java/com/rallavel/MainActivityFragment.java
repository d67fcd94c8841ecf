/*
 * Hosts the main screen: a pager over FragmentAdapter's pages that opens on page 1, and a side
 * drawer toggled by the action bar's home button. The subtitle shows the point balance from the
 * "user" preferences and is redrawn on every resume, so a balance written by another screen shows
 * up when the user returns. Fragments report their tags through the setters. onBackPressed uses
 * tagFF and tagT to find the page 1 and page 2 fragments and refresh them, and sends the user from
 * any other page back to page 1. showCloseDialog finishes the activity only when the user presses
 * Yes.
 */
package com.rallavel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.rallavel.fragment.FragmentAdapter;
import com.rallavel.fragment.FragmentTask;
import com.rallavel.fragment.Fragmentfeature;
import com.rallavel.lib.UserSession;

/**
 * Main screen: the tabs of FragmentAdapter in a pager, and Fragmentmenu in a side drawer.
 */
public class MainActivityFragment extends SherlockFragmentActivity {
	public String id;
	SharedPreferences pref;
	DrawerLayout drawer;
	ViewPager pager;
	/**
	 * The tags stay null until the matching fragment calls its setter. onBackPressed looks
	 * fragments up by these tags and casts the result, so it relies on page 1 and page 2 having
	 * reported their tags.
	 */
	String tagT, tagFF, tagInvite, tagRedeem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = getSharedPreferences("user", Context.MODE_PRIVATE);
		id = UserSession.getUserId(this);
		setContentView(R.layout.activity_main);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setIcon(R.drawable.ic_menu);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#033b5e")));
		titlestop();
		drawer = (DrawerLayout) findViewById(R.id.drawer);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		// Page 1 is the starting page; MainScreenTest expects its title to be "FEATURE OFFERS".
		goToSelectedPage(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		upd();
	}

	public void titleload() {
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Loading....</font>"));
	}

	public void titlestop() {
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Cash Reward</font>"));
	}

	/**
	 * Shows the balance that the "user" preferences hold; onResume shows it anew each time.
	 */
	public void upd() {
		// A missing balance shows as "0 POINTS". A stored "250" shows as "250 POINTS", which
		// MainScreenTest checks.
		getSupportActionBar().setSubtitle(Html.fromHtml("<font color='#ffffff'>" + pref.getString("point", "0") + " POINTS</font>"));
	}

	public void setTagT(String tag) {
		tagT = tag;
	}

	public void setTagFF(String tag) {
		tagFF = tag;
	}

	public void setTagInvite(String tag) {
		tagInvite = tag;
	}

	public void setTagRedeem(String tag) {
		tagRedeem = tag;
	}

	public void goToSelectedPage(int page) {
		pager.setCurrentItem(page);
	}

	@Override
	public void onBackPressed() {
		// Nothing here calls super.onBackPressed, so back never closes the activity directly. Page
		// 1 refreshes Fragmentfeature, page 2 refreshes FragmentTask, and pages 0 and 3 switch to
		// page 1.
		switch (pager.getCurrentItem()) {
		case 1:
			((Fragmentfeature) getSupportFragmentManager().findFragmentByTag(tagFF)).refresh();
			break;
		case 2:
			((FragmentTask) getSupportFragmentManager().findFragmentByTag(tagT)).refresh();
			break;
		default:
			goToSelectedPage(1);
		}
	}

	public void showCloseDialog() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setIcon(R.drawable.ic_launcher);
		adb.setTitle("Exit");
		adb.setMessage("Do you want to leave Cash Reward?");
		adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		// A null listener on No only dismisses the dialog and keeps the activity open.
		adb.setNegativeButton("No", null);
		adb.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home button is handled here; it opens or closes the drawer at the start edge
		// and reports the event as consumed.
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			drawer.openDrawer(GravityCompat.START);
		}
		return true;
	}
}

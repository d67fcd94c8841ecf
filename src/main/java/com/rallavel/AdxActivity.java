/*
 * Shows one button that opens the OffersManager offers wall, after setting up a Google Analytics
 * tracker and reading two SDK keys from the launching intent. onCreate first initialises AdManager
 * with those keys and then calls onAppLaunch. onStop calls onAppExit, and onStart and onStop
 * report the activity's visibility to analytics.
 */
package com.rallavel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import net.adxmi.android.AdManager;
import net.adxmi.android.os.OffersManager;

public class AdxActivity extends Activity { 
	Handler handler;
	String key1,key2,title,iduser;
	 private ProgressDialog pDialog;
	 public static GoogleAnalytics analytics;
	 public static Tracker tracker ;
	 
		SharedPreferences pref;
		SharedPreferences.Editor editor;
		Button adx;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dispatch period is in seconds, so queued hits are sent every 1800 s, which is every
		// 30 minutes.
		analytics = GoogleAnalytics.getInstance(this);
		analytics.setLocalDispatchPeriod(1800);
		pDialog = new ProgressDialog(this);
		 tracker = analytics.newTracker("UA-00000000-1");
		 tracker.enableExceptionReporting(true);
		 tracker.enableAdvertisingIdCollection(true);
		 tracker.enableAutoActivityTracking(true);
		setContentView(R.layout.activity_adx);
		adx=(Button)findViewById(R.id.button);
		adx.setOnClickListener(new View.OnClickListener()
        { 
        public void onClick(View v)
        {
        	 OffersManager.getInstance(AdxActivity.this).showOffersWall();
        }
        });
		// Reads the id saved under "id" in the private "user" preferences, so iduser holds the
		// literal string "Null" when no id was stored.
		pref = getSharedPreferences("user", Context.MODE_PRIVATE);
		editor = pref.edit();
		iduser = pref.getString("id", "Null");
		
		// getExtras returns null when the intent carries no extras, so the caller must pass key1
		// and key2 or the next line throws.
		Bundle key = getIntent().getExtras();
		 key1 = key.getString("key1");
		 key2 = key.getString("key2");
		 
		 // AdManager is given the keys before OffersManager is told about the launch.
		 AdManager.getInstance(this).init(key1, key2);
		 OffersManager.getInstance(this).onAppLaunch();

	} 
	
	public void onStart() {
		super.onStart();

		// Report the activity start to analytics
		GoogleAnalytics
				.getInstance(this).reportActivityStart(this);
	}
	
	public void onStop() {
		super.onStop();
		// Pairs with the onAppLaunch call made in onCreate.
		OffersManager.getInstance(this).onAppExit();
		// Stop the analytics tracking
		GoogleAnalytics
				.getInstance(this).reportActivityStop(this);
	}
}

/*
 * Shows the user's transactions in a list that fetches more pages as the user scrolls. Each page
 * comes from the inner Load task: doInBackground calls ApiClient.history with the page number and
 * turns the "user" JSON array into HistoryItem rows, and onPostExecute appends them to the adapter
 * on the UI thread. onScroll and onPostExecute share the page, loading and previousTotal fields to
 * decide when the next Load starts. A JSON parse failure ends paging.
 */
package com.rallavel;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rallavel.lib.ApiClient;
import com.rallavel.lib.HistoryItem;
import com.rallavel.view.adapter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends SherlockFragmentActivity implements AbsListView.OnScrollListener
{
	/**
	 * Starts empty and is handed to the adapter at creation; rows come only from Load tasks.
	 */
	ArrayList<HistoryItem> his = new ArrayList<HistoryItem>();
	adapter adap;
	Context context;
	public ListView lv;
	Exception exception = null;
	ApiClient function;
	JSONArray jarray;
	JSONObject jdata,hjson;
	String name,point,id,time,net;
	/**
	 * Number of the page to request next: 1 for the first Load, then raised by onScroll.
	 */
	int page=1;
	
	int totalLoadedCount = 0, lastVisibleItem;
    /**
     * When loading is true, a page is awaited and previousTotal is the row count at which it
     * counts as arrived. Starting at 20 means a first page of 15 rows leaves totalItemCount at 15,
     * below 20, so no second page is fetched.
     */
    boolean loading = true;
    int previousTotal = 20;
	 public static GoogleAnalytics analytics;
	 public static Tracker tracker ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analytics = GoogleAnalytics.getInstance(this);
		// Queued analytics hits are dispatched every 1800 seconds.
		analytics.setLocalDispatchPeriod(1800);
		
		 tracker = analytics.newTracker("UA-00000000-1");
		 tracker.enableExceptionReporting(true);
		 tracker.enableAdvertisingIdCollection(true);
		 tracker.enableAutoActivityTracking(true);
		 
		setContentView(R.layout.activity_history);
	    getSupportActionBar().setHomeButtonEnabled(true);
	    getSupportActionBar().setIcon(R.drawable.ic_menu);
	    getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#033b5e")));
	    getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Transactions</font>"));
	    
	    context = this;
	    
	    lv = (ListView)findViewById(R.id.myList);
	    adap = new adapter(context,lv.getId(), his);
	    lv.setAdapter(adap);
	    lv.setOnScrollListener(this);
	    
	    // Requests page 1; page stays 1 until onScroll sees the list reach previousTotal.
	    new Load(context,page).execute("");
	}
	
	@Override   
    public boolean onCreateOptionsMenu(Menu menu) { 
        getSupportMenuInflater().inflate(R.menu.with, menu);
        return true;
    }

	@Override   
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {

	    // The home icon closes this screen.
	    case android.R.id.home:
	    	this.finish();
	        return true;

	    default:
	        return super.onOptionsItemSelected(item);}
	    }
	
	class Load extends AsyncTask<String, String, Boolean>
    {
		public ProgressDialog progDailog;
		Context mContext=null;
		int pageget;
		Exception exception = null;
		/**
		 * Shadows the activity's list, so onPostExecute adds only this page's rows.
		 */
		ArrayList<HistoryItem> his;
    	/**
    	 * The page number is fixed at construction, so later changes to the activity's page field
    	 * don't affect a running task.
    	 */
    	public Load(Context ctx,int p){
    		mContext = ctx;
    		pageget = p;
    	}
         
        protected void onPreExecute() { 
        	super.onPreExecute();
        	progDailog = new ProgressDialog(mContext);
        	progDailog.setMessage("Loading...");
        	progDailog.setIndeterminate(false);
        	progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	// Cancelling only hides the dialog; the task keeps running and still appends its rows.
        	progDailog.setCancelable(true);
        	progDailog.show();
        	
        	
        }
        
        protected Boolean doInBackground(final String... args) {
        	
        	// function, hjson, jarray, jdata and the string fields belong to the activity and are
        	// reused by every Load.
        	function = new ApiClient();
        	hjson = function.history(mContext, String.valueOf(pageget));
        	
	           
	           his = new ArrayList<HistoryItem>();

	           try {
	            
	               // A missing "user" array throws before any row is added; a failure partway
	               // through the loop keeps the rows already parsed, and they are still shown.
	               jarray = hjson.getJSONArray("user");
	             int j = jarray.length();
	              for (int i = 0; i < j; i++) {
	            	  jdata = jarray.getJSONObject(i);
	                  // Formats for display: a payout of 50 and an id of 7 become "50P" and "ID:
	                  // 7".
	                  point = jdata.getString("payout")+"P";
	                  name = jdata.getString("name");
	                  time = jdata.getString("time");
	                  id = "ID: "+jdata.getString("id");
	                
	                  his.add(new HistoryItem(point,name,time,id));}
	              
	           } catch (JSONException e) {
	            exception = e;
	           }
	          
	           // Always returns true; failure is passed on through the exception field instead.
	           return true;
        	
        }
        
        protected void onPostExecute(final Boolean args) {
        	progDailog.dismiss();
        	
         	// Appends this page's rows after those already shown.
         	adap.addAll(his);
             adap.notifyDataSetChanged();
            
             // Re-arms the check in onScroll, so page advances once the new rows push
             // totalItemCount to previousTotal or past it.
             loading = true;
             
            if (exception != null) {
            	Toast.makeText(mContext, "No Transactions",Toast.LENGTH_LONG).show();
            	// No list reaches 1000000 rows, so onScroll never clears loading again and no more
            	// pages are requested. The toast shows for any parse failure, even after earlier
            	// pages loaded.
            	previousTotal=1000000;
            } 
        }
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
		 // Trace: page 1 returns 20 rows, so 20 ≥ 20 clears loading and page becomes 2. When the
		 // last visible position reaches 20, page 2 is requested and previousTotal becomes 21. Its
		 // 20 rows make 40 ≥ 21, which moves page to 3.
		 lastVisibleItem = firstVisibleItem+visibleItemCount;
		  if(loading) {
	          if (totalItemCount >= previousTotal) {
	              loading = false;
	              previousTotal = totalItemCount;
	              page++;
	          }
	      }
	      // Once the last visible row reaches the end, the current page is loaded. Loading turns
	      // true at once, and onScroll waits for the list to grow past its current rows.
	      if (!loading && lastVisibleItem >= totalItemCount)
	      {
	    	  loading = true;
	    	  previousTotal = totalItemCount + 1;
	    	  new Load(context,page).execute("");
	      }
		
	}
	
	public void onStart() {
		super.onStart();

		// Report the activity start to analytics
		GoogleAnalytics
				.getInstance(this).reportActivityStart(this);
	}
	
	public void onStop() {
		super.onStop();

		// Stop the analytics tracking
		GoogleAnalytics
				.getInstance(this).reportActivityStop(this);
	}

}

/*
 * Lists the users the current user invited and what each one earned, fetching more pages as the
 * user scrolls. The inner Load task calls ApiClient.gInvite with the user id from UserSession and
 * a page number. It turns the "user" JSON array into InviteItem rows and appends them to the
 * adapter on the UI thread. onScroll and onPostExecute share page, loading and previousTotal to
 * decide when the next Load starts, and a parse failure ends paging.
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
import com.rallavel.lib.InviteItem;
import com.rallavel.lib.UserSession;
import com.rallavel.view.adapterinvite;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Invitelist extends SherlockFragmentActivity implements AbsListView.OnScrollListener {
	/**
	 * Starts empty and is given to the adapter; rows come only from Load tasks.
	 */
	ArrayList<InviteItem> his = new ArrayList<InviteItem>();
	adapterinvite adap;
	Context context;
	public ListView lv;
	Exception exception = null;
	ApiClient function;
	JSONArray jarray;
	JSONObject jdata,hjson;
	String earn,id;
	/**
	 * Page to request next: 1 for the first Load, then increased by onScroll.
	 */
	int page=1;
	
	int totalLoadedCount = 0, lastVisibleItem;
    /**
     * previousTotal is the list size at which onScroll treats the awaited page as arrived. With a
     * value of 20, a first page of 12 rows never satisfies 12 ≥ 20, so no second page is
     * requested.
     */
    boolean loading = true;
    int previousTotal = 20;
	 public static GoogleAnalytics analytics;
	 public static Tracker tracker ;
	 
	 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		analytics = GoogleAnalytics.getInstance(this);
		// Queued analytics hits are sent every 1800 seconds.
		analytics.setLocalDispatchPeriod(1800);
		 tracker = analytics.newTracker("UA-00000000-1");
		 tracker.enableExceptionReporting(true);
		 tracker.enableAdvertisingIdCollection(true);
		 tracker.enableAutoActivityTracking(true);
		setContentView(R.layout.invitelist);
		getSupportActionBar().setHomeButtonEnabled(true);
	    getSupportActionBar().setIcon(R.drawable.ic_menu);
	    getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#033b5e")));
	    getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Your invite</font>"));
	    context = this;
		 lv = (ListView)findViewById(R.id.list);
		 adap = new adapterinvite(context,lv.getId(), his);
		 lv.setAdapter(adap);
		 lv.setOnScrollListener(this);
		    // Requests page 1 once the list is wired to the adapter and the scroll listener.
		    new Load(context,page).execute("");
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		 // Example: 20 invites arrive, so 20 ≥ 20 sets loading to false and page to 2. When the
		 // last visible position reaches 20, page 2 is requested and previousTotal becomes 21. The
		 // next 20 rows make a total of 40, which passes 21 and moves page to 3.
		 lastVisibleItem = firstVisibleItem+visibleItemCount;
		  if(loading) {
	          if (totalItemCount >= previousTotal) {
	              loading = false;
	              previousTotal = totalItemCount;
	              page++;
	          }
	      }
	      // At the end of the list the current page is loaded. Loading is set back to true at once,
	      // and onScroll waits for the list to grow past its current rows.
	      if (!loading && lastVisibleItem >= totalItemCount)
	      {
	    	  loading = true;
	    	  previousTotal = totalItemCount + 1;
	    	  new Load(context,page).execute("");
	      }
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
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
	
	@Override   
    public boolean onCreateOptionsMenu(Menu menu) { 
        getSupportMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

	@Override   
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {

	    // The home icon finishes the activity.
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
		/**
		 * Captured at construction and unaffected by later changes that onScroll makes to page.
		 */
		int pageget;
		Exception exception = null;
		/**
		 * Shadows the activity's list, so onPostExecute adds only this page's rows.
		 */
		ArrayList<InviteItem> his;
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
        	// Cancelling the dialog does not stop the task, so its rows are still appended.
        	progDailog.setCancelable(true);
        	progDailog.show();
        	
        	
        }
        
        protected Boolean doInBackground(final String... args) {
        	
        	function = new ApiClient();
        	// The response and parse fields used below are activity fields, shared with every
        	// other Load.
        	hjson = function.gInvite(UserSession.getUserId(mContext), String.valueOf(pageget));
        	
	           
	           his = new ArrayList<InviteItem>();

	           try {
	            
	               // A missing "user" array throws before any row is added, which leaves his
	               // empty; a failure partway keeps the earlier rows.
	               jarray = hjson.getJSONArray("user");
	             int j = jarray.length();
	              for (int i = 0; i < j; i++) {
	            	  jdata = jarray.getJSONObject(i);
	            	  id = jdata.getString("id");
	            	  // Each row keeps the raw id and earnbyinvite strings, with no formatting.
	            	  earn = jdata.getString("earnbyinvite");
	                  his.add(new InviteItem(id,earn));}
	              
	           } catch (JSONException e) {
	            exception = e;
	           }
	          
	           // The result is always true; errors are passed on through exception.
	           return true;
        	
        }
        
        protected void onPostExecute(final Boolean args) {
        	progDailog.dismiss();
        	
         	// Adds only this page's rows, after the rows already shown.
         	adap.addAll(his);
             adap.notifyDataSetChanged();
            
             // Lets onScroll advance page once the list grows to previousTotal.
             loading = true;
             
            if (exception != null) {
            	Toast.makeText(mContext,"No Data!",Toast.LENGTH_LONG).show();
            	// onScroll can never see 1000000 rows, so loading stays true and paging ends. "No
            	// Data!" shows for any parse failure, even after earlier pages loaded.
            	previousTotal=1000000;
            } 
    }
    
    }
}

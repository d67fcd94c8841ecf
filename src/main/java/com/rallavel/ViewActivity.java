/*
 * Lets a user redeem points for a payout. The balance, the saved account and the user id come from
 * the "user" shared preferences, and an empty saved "paypal" account sends the user to RegActivity
 * first. Radio buttons set the payment type, a validation code and the account field, and the
 * spinner sets the amount in points. The request button checks the account format and the balance,
 * then a confirmation dialog starts WithdrawTask. WithdrawTask and the menu's refresh task Info
 * are inner classes that call UserFunctions in the background, write the reply into the activity's
 * fields and preferences, and refresh the menu, whose title shows the balance held in payout.
 */
package com.rallavel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class ViewActivity extends SherlockActivity {
	/**
	 * Static, so each onCreate replaces the tracker held here for all instances of this class.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
	 /**
	  * One spinner serves both views. It is shown at creation and on wv page starts, and dismissed
	  * by a finish in either view, by store links and by the home button.
	  */
	 ProgressDialog progDailog;
	 Context context;
	 String track;
	 int pageIndex;
	 /**
	  * web holds the track page, and wv receives every clicked link that does not contain
	  * "virool". Each swap below makes one of the two visible and hides the other.
	  */
	 WebView web;
	 WebView wv;
	 // firstNav/redirecting track redirect chains so a page only counts as finished after the last redirect
	 Boolean firstNav=true;
	 Boolean redirecting = false;
	 // Set when back reloads the track page, so that page's finish clears the history before it
	 boolean backToTrack = false;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       analytics = GoogleAnalytics.getInstance(this);
		// Hits are batched locally and sent every 1800 seconds.
		analytics.setLocalDispatchPeriod(1800);
		tracker = analytics.newTracker("UA-XXXXXXXX-1"); 
		tracker.enableExceptionReporting(true);
		tracker.enableAdvertisingIdCollection(true);
		tracker.enableAutoActivityTracking(true);
       getSupportActionBar().setHomeButtonEnabled(true);
	    getSupportActionBar().setIcon(R.drawable.ic_back);
	    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#033b5e")));
	    getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Cash Reward</font>"));
       setContentView(R.layout.activity_view);
       pageIndex=0;
       
        web = (WebView)findViewById(R.id.web);
       context = this;
       
       progDailog = new ProgressDialog(context);
       progDailog.setMessage("Loading...");
       progDailog.setIndeterminate(false);
       progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
       progDailog.setCancelable(true);
       progDailog.show();
       Bundle results= getIntent().getExtras();
       // The starting intent must carry extras with a "track" string. With no extras at all,
       // results is null and this line throws.
       track			= results.getString("track");
		 
		
		wv = (WebView)findViewById(R.id.webv);
	     wv.getSettings().setJavaScriptEnabled(true);
	       wv.setWebViewClient(new WebViewClient() {

	           @Override
	           public void onReceivedError(WebView view, int errorCode,
	                   String description, String failingUrl) {
	               // A market-scheme URL cannot load in a WebView, so it goes to whatever app
	               // handles it. Either way wv is blanked and hidden so web returns, and only
	               // other errors show the failing URL in a toast.
	               if (Uri.parse(failingUrl).getScheme().equals("market")) {
	                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
	                           .parse(failingUrl));
	                   startActivity(intent);
	                   wv.loadUrl("about:blank");
	                 wv.setVisibility(View.GONE);
	    			web.setVisibility(View.VISIBLE);
	                 
	                } else {
	            	 	 wv.loadUrl("about:blank");
		                 wv.setVisibility(View.GONE);
		    			web.setVisibility(View.VISIBLE);
		                Toast.makeText(ViewActivity.this, "Error!!!"+failingUrl, Toast.LENGTH_LONG).show();
	                }
	               super.onReceivedError(view, errorCode, description, failingUrl);
	           }

	           @Override
			public void onPageFinished(WebView view, String url){  

	        	   // Trace for a link A that redirects to B: if shouldOverrideUrlLoading sees B
	        	   // before A finishes, redirecting becomes true. A's finish then only clears
	        	   // redirecting in the else branch, and B's finish finds redirecting false and
	        	   // settles the chain.
	        	   if(!redirecting){
	        		   firstNav = true;   
	                }
	        	   // After the step above, firstNav is true whenever redirecting is false, so this
	        	   // branch runs on exactly those finishes.
	        	   if(firstNav && !redirecting) {  
	        		   
	             		progDailog.dismiss();
	             		
	             		// A Play Store page that reaches a settled finish is also handed to an
	             		// outside viewer, and wv is blanked.
	             		if(url.contains("play.google.com")) {
	                       wv.loadUrl("about:blank");
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(browserIntent);
	             		}
	                      // wv is hidden on every settled finish, so a link's page stays on screen
	                      // only while its chain is loading.
	                      wv.setVisibility(View.GONE);
	  					web.setVisibility(View.VISIBLE);
	                  
	               } else {
	                   redirecting = false;
	               }	
	           }

	           @Override
	           public boolean shouldOverrideUrlLoading(WebView view, String url){
	        	   // A second load before a finish resets firstNav counts as a redirect in the
	        	   // current chain.
	        	   if(!firstNav) {
	        		   redirecting = true;   
	                }
	        	   
	        	   	firstNav = false;
	        	   	
	        	   	// Store links leave the app at once, so wv never loads them and web is shown
	        	   	// again.
	        	   	if(url.contains("play.google.com")) {
	           		progDailog.dismiss();
	              
                  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				 	startActivity(browserIntent);
	              	         wv.loadUrl("about:blank");
	                         wv.setVisibility(View.GONE);
	     					web.setVisibility(View.VISIBLE);
	              		}else{
	        		   // Loading the URL here and returning true keeps every other link inside wv
	        		   // instead of an outside browser.
	        		   view.loadUrl(url);
	        	   }
	        	   return true;  
	           }

	           @Override
	           public void onPageStarted(WebView v, String u, Bitmap icon) {
	        	   // Marks a load as in progress so the finish logic waits for it. The spinner
	        	   // only returns while wv is on screen.
	        	   firstNav=false;
	        	   if(   wv.getVisibility() == View.VISIBLE){
	        	   progDailog.show();
	        	   }
	               
	           }
	       });

	       
	       wv.setDownloadListener(new DownloadListener() {
	           @Override
	           public void onDownloadStart(String url, String userAgent,
	                                       String contentDisposition, String mimetype,
	                                       long contentLength) {
	               // Downloads from wv are passed to an outside app by their URL, then wv is
	               // blanked and web returns.
	               Uri uri = Uri.parse(url);
	               Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                   startActivity(intent);
	               
	               wv.loadUrl("about:blank");
                 wv.setVisibility(View.GONE);
    			web.setVisibility(View.VISIBLE);
	           }
	       });
	
	       web.setWebViewClient(new WebViewClient() {

	           @Override
	           public void onReceivedError(WebView view, int errorCode,
	                   String description, String failingUrl) {
	         String summary = "<html>Unable to load information. Please check if your network connection is working properly or try again later.</html>";
	               // For a market URL, web goes back to the track page, resets the title and
	               // passes the URL on. Any other failure replaces the page with the local summary
	               // text.
	               if (Uri.parse(failingUrl).getScheme().equals("market")) {
	            	   view.loadUrl(track);
	            	   getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Cash Reward</font>"));
	                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
	                           .parse(failingUrl));
	                   startActivity(intent);
	                } else {
	                    view.loadData(summary, "text/html", null);
	                    }
	               super.onReceivedError(view, errorCode, description, failingUrl);
	           }

	           @Override
			public void onPageFinished(WebView view, String url){   
	        	   // Dismisses on every finish in web, including the summary page and the track
	        	   // reload.
	        	   progDailog.dismiss();
	        	   // Only the finish of the reload started by back has this flag set, so only that
	        	   // finish trims the history.
	        	   if (backToTrack) {
	        		   backToTrack = false;
	        		   view.clearHistory();
	        	   }
	           }

	           @Override
	           public boolean shouldOverrideUrlLoading(WebView view, String url){
	        	   // Both branches return true, so web never follows a clicked link itself. It
	        	   // stays on its page while the link opens outside the app or in wv.
	        	   if(url.contains("virool")) {
	        		   Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                	startActivity(browserIntent);
	        	   }else
	        	   {
	        	   web.setVisibility(View.GONE);
				wv.setVisibility(View.VISIBLE);
				wv.loadUrl(url);
	        	   }
	          return true;
	           }
	       });

	       
	       web.setDownloadListener(new DownloadListener() {
	           @Override
	           public void onDownloadStart(String url, String userAgent,
	                                       String contentDisposition, String mimetype,
	                                       long contentLength) {
	               // Unlike wv's listener, this one leaves both views as they are.
	               Uri uri = Uri.parse(url);
	               Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	               startActivity(intent);
	           }
	       });
		
	        web.setWebChromeClient(new WebChromeClient() 
			 { 
				@Override
				public void onProgressChanged(WebView view, int progress)
				{
					// The title reads Loading.... on every progress report and goes back to Cash
					// Reward at 100.
					getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Loading....</font>"));
					
					if (progress == 100) {
					getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Cash Reward</font>"));
				   }
			   }
			 });
			web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(track);
       
   }
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
   	boolean handled;
       // Back gets special handling only while web has history; otherwise the default action
       // closes the activity. With web visible, back returns straight to the track page, whose
       // finish clears the history, instead of stepping back one page. With wv visible, back
       // stops and hides wv and shows web again.
       if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
       	
       	if(web.getVisibility() == View.VISIBLE) {
       	 	web.stopLoading();
       		// Example: with history [track, X] and X current, this clear leaves [X]. The load
       		// below gives [X, track], and web's finish with backToTrack set clears it to [track].
       		web.clearHistory();
       		backToTrack = true;
       		web.loadUrl(track);
                   }else
                   {	  
                   	web.setVisibility(View.VISIBLE);
                   	// wv is stopped and hidden but not blanked, so its last page stays loaded
                   	// behind web.
                   	wv.stopLoading();
                   	wv.setVisibility(View.GONE);
                   	
                   }	
           handled = true;
       }
       else
           handled = super.onKeyDown(keyCode, event);

       return handled;
   }
   @Override
	public void onStart() {
		super.onStart();
		// Start and stop are reported in pairs from onStart and onStop, so the analytics library
		// can time the screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled;
	    switch (item.getItemId()) {
	        case android.R.id.home:
	          // The spinner is dismissed before finishing so it is not left showing over a closed
	          // activity.
	          progDailog.dismiss();
	          this.finish();
	            handled = true;
	            break;

	        default:
	            handled = super.onOptionsItemSelected(item);
	            break;
	    }


	    return handled;
	}
   
}

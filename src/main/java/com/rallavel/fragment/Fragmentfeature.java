/*
 * Shows the feature offers page in one WebView (wb) and opens the links it contains in a second
 * WebView (wv), toggling visibility between the two. Page scripts call WebAppInterface, exposed as
 * Android, to launch offer screens or the Persona SDK. Each bridge call sets runwall so that the
 * next wb link or wv page start is ignored once. In wv, firstNav and redirecting separate a chosen
 * link from the redirects that follow it, so the spinner closes and wv hides only when a chain
 * settles. The error handlers, download handlers and refresh switch back to wb.
 */
package com.rallavel.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.rallavel.AdxActivity;
import com.rallavel.MainActivityFragment;
import com.rallavel.R;
import com.rallavel.SonicActivity;
import com.rallavel.SponActivity;
import com.rallavel.ViewActivity;
import com.rallavel.lib.ConnectionDetector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ly.persona.sdk.PersonaSdk;

public class Fragmentfeature extends Fragment {
	
	String track;
	/**
	 * wb holds the offers page. wv shows links chosen from it and is blanked or hidden when they
	 * finish, fail or leave the app.
	 */
	WebView wb,wv;
	String mytag,iduser;
	String key1,key2;
	ProgressDialog progDailog;
	// Set when refresh reloads the track page, so that page's finish clears the history before it
	boolean backToTrack = false;

	/**
	 * runwall marks that a bridge method has just run. firstNav and redirecting track wv's
	 * navigation chain and are changed only by wv's client.
	 */
	Boolean isConnectionExist = false,runwall=false,firstNav=true,redirecting=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.feature, container,false);
		
        // The spinner is shown only from wv's onPageStarted while wv is visible. It is dismissed
        // when a wv chain settles or a store link leaves the app.
        progDailog = new ProgressDialog(getActivity());
        progDailog.setMessage("Loading...");
        progDailog.setIndeterminate(false);
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.setCancelable(true);		
		mytag = getTag();
		((MainActivityFragment) getActivity()).setTagFF(mytag);		
		((MainActivityFragment) getActivity()).titleload();	
		iduser = ((MainActivityFragment) getActivity()).id;
		
        AdView mAdView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
		// Same form as the task page, for example B?aid=42, but built from a different string
		// resource.
		track = getResources().getString(R.string.w) + "?aid="+((MainActivityFragment) getActivity()).id;
		
		wv = (WebView)  v.findViewById(R.id.webv);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() { 
		public void onReceivedError(WebView view, int errorCode,

			    String description, String failingUrl) {

			 // Both branches blank wv and bring wb back. A market URL is also opened externally,
			 // and any other failure shows a toast with the failing URL.
			 if (Uri.parse(failingUrl).getScheme().equals("market")) {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
				startActivity(intent);
				wv.loadUrl("about:blank");
				wv.setVisibility(View.GONE);
				wb.setVisibility(View.VISIBLE);
				  
            }else {
            	wv.loadUrl("about:blank");
            	wv.setVisibility(View.GONE);
				wb.setVisibility(View.VISIBLE);
				Toast.makeText(getActivity(), "Error!!!"+failingUrl, Toast.LENGTH_LONG).show();
            }
		
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
		   public void onPageFinished(WebView view, String url) {
			   // Example: page A redirects to B. The redirect sets redirecting, so A's finish only
			   // clears the flag. B's finish, with redirecting false, resets firstNav, dismisses
			   // the spinner and hides wv unless B contains fyber.
			   if(!redirecting){	  
			     firstNav = true;
			   }
			   if(firstNav && !redirecting){
					progDailog.dismiss();
					// A Play store page that finishes in wv is opened outside and wv is blanked.
					// Any URL without fyber also sends the view back to wb, so only such pages
					// stay in wv.
					if (url.contains("play.google.com")) {
				        wv.loadUrl("about:blank");
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
						   
					      }
					if(!url.contains("fyber")){
						wv.setVisibility(View.GONE);
						wb.setVisibility(View.VISIBLE);
					}
				   }else{
                       redirecting = false;
					}
		
			}   

	
			 public boolean shouldOverrideUrlLoading(WebView view, String url)
			 {
				 // A link followed after the first page start counts as a redirect. Store or
				 // other-host links leave the app and restore wb, all others load in the same
				 // view, and returning true keeps the WebView from handling them itself.
				 if(!firstNav){					 
					 redirecting = true;
				 }
				 firstNav=false;
				 
				 if (url.contains("play.google.com")|url.contains("yyapi.net")) {
	                    progDailog.dismiss();
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(browserIntent);
						wv.loadUrl("about:blank");
						wv.setVisibility(View.GONE);
						wb.setVisibility(View.VISIBLE);

			    }else{
			      view.loadUrl(url);
			     }
			      return true;
			    }
		   public void onPageStarted(WebView view, String url, Bitmap favicon) {
			    firstNav=false;
			    // When runwall is set, the spinner is skipped once and the flag is cleared.
			    // Otherwise the spinner shows only while wv is on screen.
			    if(!runwall){
				    if(wv.getVisibility() == View.VISIBLE){
				       progDailog.show();
					}
			    }else{
			    	runwall = false;
			    }

			    
			   }



			});
		// A download in wv goes to an external viewer, and wv is blanked and hidden so that wb
		// returns.
		wv.setDownloadListener(new DownloadListener() {
		    public void onDownloadStart(String url, String userAgent,
		                                String contentDisposition, String mimetype,
		                                long contentLength) {
		        Uri uri = Uri.parse(url);
		        Intent intent = new Intent(Intent.ACTION_VIEW , uri);
		        startActivity(intent);
		        wv.loadUrl("about:blank");
		        wv.setVisibility(View.GONE);
				wb.setVisibility(View.VISIBLE);
		}});

		wb = (WebView)  v.findViewById(R.id.web);
		wb.setWebViewClient(new WebViewClient() { 
		public void onReceivedError(WebView wb, int errorCode,

			    String description, String failingUrl) {
			
			String summary = "<html>Unable to load information. Please check if your network connection is working properly or try again later.</html>";
		       // A market-scheme failure opens that URL externally and reloads the offers page.
		       // Other failures show the static message.
		       if (Uri.parse(failingUrl).getScheme().equals("market")) {

					wb.loadUrl(track);
					((MainActivityFragment) getActivity()).titlestop();	
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
					startActivity(intent);
					wb.loadUrl(track);
	            }else {
	            	wb.loadData(summary, "text/html", null); 
	            }
	            super.onReceivedError(wb, errorCode, description, failingUrl);
	        }
		   public void onPageFinished(WebView view, String url) {
			     if (backToTrack) {
			    	 backToTrack = false;
			    	 view.clearHistory();
			     }
			     if (getActivity() == null) return;
			     ((MainActivityFragment) getActivity()).titlestop();
			   }   
		 public boolean shouldOverrideUrlLoading(WebView view, String url)
		 {
			 // Links containing virool open externally. Any other link is not followed by wb; it
			 // is loaded into wv, which is made visible, unless runwall is set. In that case the
			 // link is dropped once and the flag cleared, and empty URLs are ignored.
			 if (url.contains("virool")) {
				 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				 startActivity(browserIntent);
				      }else{
				    	  if(!runwall){
						       if(!url.equals("")){
					               wb.setVisibility(View.GONE);
					               wv.setVisibility(View.VISIBLE);
						               wv.loadUrl(url);
					               }
					        }else{
					              runwall = false;
					        }
				      }

		      return true;
		    }

		});
		wb.setDownloadListener(new DownloadListener() {
		    public void onDownloadStart(String url, String userAgent,
		                                String contentDisposition, String mimetype,
		                                long contentLength) {
		        Uri uri = Uri.parse(url);
		        Intent intent = new Intent(Intent.ACTION_VIEW , uri);
		        startActivity(intent);
		}});
		wb.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
          	// Skips the update once detached. Otherwise it restarts the loading state on each step
          	// and stops it at 100.
          	if (getActivity() == null) return;
          	((MainActivityFragment) getActivity()).titleload();
            if (progress == 100) {
            	((MainActivityFragment) getActivity()).titlestop();
              }
            
            }

        });
	
		isConnectionExist = ConnectionDetector.checkInternetConnection(getActivity());
		
	    wb.getSettings().setJavaScriptEnabled(true);
	    // The bridge is added before the first loadUrl, because the object is available only to
	    // pages loaded after it is added.
	    wb.addJavascriptInterface(new WebAppInterface(getActivity()), "Android");
	    if(isConnectionExist){
		wb.loadUrl(track);
	    }

	    
		return v;
	}
	

	
	 @Override
		public void onPause() {
			super.onPause();
			// Only wb is stopped; a load running in wv is left as it is.
			wb.stopLoading();
		} 
	   


	 /**
	  * Page JavaScript calls these methods on the WebView's bridge thread, not the UI thread. Each
	  * method sets runwall first, then either starts an activity with its keys as extras or shows
	  * an Error toast.
	  */
	 public class WebAppInterface {
			 Activity mContext;

		     WebAppInterface(Activity c) {
		         mContext = c;
		     }

		     @JavascriptInterface
		     public void showFyber(String keyn1,String keyn2) {
		    	 runwall=true;
		    	 // The two-key methods reject a call only when both keys are empty. With keys "a"
		    	 // and "", SponActivity still starts with key2 empty.
		    	 if(keyn1.equals("")&&keyn2.equals("")){
		    		 Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
		    	 }else{
						Intent intent = new Intent();
						intent.setClass(getActivity(), SponActivity.class);						
						intent.putExtra("key1", keyn1);
						intent.putExtra("key2", keyn2);
						startActivity(intent);
		    	 }	 
		     }
		     @JavascriptInterface
		     public void showPersonaly(String keyn) {
		    	 runwall=true;
		    	 // A non-empty key initialises the Persona SDK with that key and the user id read
		    	 // in onCreateView, then shows its offers.
		    	 if(!keyn.equals("")){
						 PersonaSdk.init(getActivity(), keyn, iduser);
					     PersonaSdk.showOffers();	    		
					}else{
				    		 Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
			    	 }

		     }
		     @JavascriptInterface
		     public void showSupersonic(String keyn) {
		    	 runwall=true;
		    	 if(!keyn.equals("")){			    		 
					 Intent intent = new Intent();
					 intent.setClass(getActivity(), SonicActivity.class);
					 intent.putExtra("key1", keyn);
					 startActivity(intent);
					}else{
			    		 Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
		    	 }
		     }
		     @JavascriptInterface
		     public void showAdx(String key1,String key2) {
		    	 runwall=true;
		    	 if(key1.equals("")&&key2.equals("")){
		    		 Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
		    	 }else{
						Intent intent = new Intent();
						intent.setClass(getActivity(), AdxActivity.class);
						intent.putExtra("key1", key1);
						intent.putExtra("key2", key2);
						startActivity(intent);
		    	 }	 
		     }
		     @JavascriptInterface
		     public void showWoobi(String key1) {
		    	 runwall=true;	
		    	 // showWoobi, showAds, showMtm, showSr and showVirool behave identically: a
		    	 // non-empty key is passed to ViewActivity as the track extra.
		    	 if(!key1.equals("")){
						Intent intent = new Intent();
						intent.setClass(getActivity(), ViewActivity.class);
						intent.putExtra("track", key1);
						startActivity(intent);
		    	 }else{
		    		 Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
		    	 }
		     }
		     @JavascriptInterface
		     public void showAds(String key1) {
		    	 runwall=true;
		    	 if(!key1.equals("")){
						Intent intent = new Intent();
						intent.setClass(getActivity(), ViewActivity.class);
						intent.putExtra("track", key1);
						startActivity(intent);					
		    	 }else{
		    		 Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
		    	 }
		     }
		     @JavascriptInterface
		     public void showMtm(String key1) {
		    	 runwall=true;		    	 
		    	 if(!key1.equals("")){
						Intent intent = new Intent();
						intent.setClass(getActivity(), ViewActivity.class);
						intent.putExtra("track", key1);
						startActivity(intent);					
		    	 }else{
		    		 Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
		    	 }
		     }
		     @JavascriptInterface
		     public void showSr(String key1) {
		    	 runwall=true;		    	 
		    	 if(!key1.equals("")){
						Intent intent = new Intent();
						intent.setClass(getActivity(), ViewActivity.class);
						intent.putExtra("track", key1);
						startActivity(intent);					
		    	 }else{
		    		 Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
		    	 }
		     }
		     @JavascriptInterface
		     public void showVirool(String key1) {
		    	 runwall=true;			    	 
		    	 if(!key1.equals("")){
						Intent intent = new Intent();
						intent.setClass(getActivity(), ViewActivity.class);
						intent.putExtra("track", key1);
						startActivity(intent);					
		    	 }else{
		    		 Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
		    	 }
		     }

		}
	
	 /**
	  * With history, wb returns to track and the history is cleared both now and after that page
	  * finishes. Without history, a visible wb asks the activity for its close dialog, and a
	  * hidden wb is made visible again.
	  */
	 public void refresh(){
			
         if(wb.canGoBack()){
        	 wb.clearHistory();
        	 backToTrack = true;
        	 wb.loadUrl(track);
          }else{
        	  if(wb.getVisibility() == View.VISIBLE){
        	  ((MainActivityFragment) getActivity()).showCloseDialog();
        	  }else{
        		  wb.setVisibility(View.VISIBLE);
        	  }
          }

	}
	
}

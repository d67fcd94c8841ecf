/*
 * Shows a task page in a WebView hosted by MainActivityFragment and drives that activity's title
 * loading indicator from page progress. The page URL is a string resource plus the activity's id
 * as the aid parameter. Links to the Play store or the other checked host go to an external
 * activity, other links load in the same WebView, and downloads are handed to ACTION_VIEW. refresh
 * either returns to the task page with its history wiped or asks the activity to switch to page 1.
 */
package com.rallavel.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallavel.MainActivityFragment;
import com.rallavel.R;
import com.rallavel.lib.ConnectionDetector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class FragmentTask extends Fragment {
	
	String track;
	WebView wb;
	String mytag;
	// Set when refresh reloads the track page, so that page's finish clears the history before it
	boolean backToTrack = false;

	
	Boolean  isConnectionExist = false; 
	String iduser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.task, container,false);
		
		// Hands this fragment's tag to the activity through setTagT and starts the activity's
		// loading state before any page is requested.
		mytag = getTag();
		((MainActivityFragment) getActivity()).setTagT(mytag);		
		((MainActivityFragment) getActivity()).titleload();	
		iduser = ((MainActivityFragment) getActivity()).id;
		
        AdView mAdView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
		// If the resource holds base B and the id is 42, the page requested is B?aid=42. The id is
		// appended as is, without encoding.
		track = getResources().getString(R.string.ww) + "?aid="+((MainActivityFragment) getActivity()).id;
		wb = (WebView)  v.findViewById(R.id.web);
		wb.setWebViewClient(new WebViewClient() { 
		public void onReceivedError(WebView wb, int errorCode,

			    String description, String failingUrl) {
			
			String summary = "<html>Unable to load information. Please check if your network connection is working properly or try again later.</html>";
			
			 // A failed URL with the market scheme is opened through ACTION_VIEW, and the WebView
			 // goes back to the task page. Any other failure replaces the page with the static
			 // message.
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
			     // This callback can arrive after the fragment is detached, when getActivity is
			     // null. The history clear above still runs first.
			     if (getActivity() == null) return;
			     ((MainActivityFragment) getActivity()).titlestop();
			   }   

			 public boolean shouldOverrideUrlLoading(WebView view, String url)
			 {
				 // A URL containing either substring leaves the app. Every other URL is loaded
				 // explicitly, and returning true in both cases stops the WebView from handling
				 // the link itself.
				 if (url.contains("play.google.com")|url.contains("global.yyapi.net")) {
					 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					 startActivity(browserIntent);
					 return true;
					 
				      }
			       view.loadUrl(url);		    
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
          	// Each progress step sets the loading state again, and reaching 100 stops it, so the
          	// indicator follows the latest load.
          	if (getActivity() == null) return;
          	((MainActivityFragment) getActivity()).titleload();
            if (progress == 100) {
            	((MainActivityFragment) getActivity()).titlestop();
              }
            
            }

        });
	
		// The first load happens only when a connection is found, but onResume calls loadUrl on
		// track regardless.
		isConnectionExist = ConnectionDetector.checkInternetConnection(getActivity());
		
	    wb.getSettings().setJavaScriptEnabled(true);
	    if(isConnectionExist){
		wb.loadUrl(track);
	    }
	    
		return v;
	}
	
	   
    @Override
    public void onResume() {
        // Reloads the task page every time the fragment resumes, including after an external
        // activity returns.
        wb.loadUrl(track);
        super.onResume();
    }
    
	@Override
	public void onPause() {
		super.onPause();
		wb.stopLoading();
	} 
   


	
	 /**
	  * With back history, the history is cleared now and again after the track page finishes,
	  * because clearHistory keeps the current entry. Without history, the activity is told to show
	  * page 1.
	  */
	 public void refresh(){
			
         if(wb.canGoBack()){
        	 wb.clearHistory();
        	 backToTrack = true;
        	 wb.loadUrl(track);
          }else{
        	  ((MainActivityFragment) getActivity()).goToSelectedPage(1);
          }

	}
	
}

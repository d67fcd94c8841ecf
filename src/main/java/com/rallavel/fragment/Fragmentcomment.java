/*
 * Shows one fixed external page in a WebView with JavaScript enabled and replaces it with a static
 * message whenever a load fails.
 */
package com.rallavel.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rallavel.R;

public class Fragmentcomment extends Fragment {
	
	WebView wb;

	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.comment, container,false);
		
		wb = (WebView)  v.findViewById(R.id.web);
		wb.setWebViewClient(new WebViewClient() { 
		public void onReceivedError(WebView wb, int errorCode,

			    String description, String failingUrl) {
			
			String summary = "<html>Unable to load information. Please check if your network connection is working properly or try again later.</html>";
           // Every error, whatever its scheme, swaps in the message, and nothing here retries the
           // original page.
           wb.loadData(summary, "text/html", null);
            super.onReceivedError(wb, errorCode, description, failingUrl);
        }
			});
		
		
	    wb.getSettings().setJavaScriptEnabled(true);
	    // The load is made with no connection check, so without a network the error handler above
	    // supplies the message.
	    wb.loadUrl("http://facebook.com/exampleapp");
		return v;
	}
	
	
	
}

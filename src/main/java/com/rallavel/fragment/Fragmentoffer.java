/*
 * Shows an offers screen. onCreateView inflates the layout, prepares a spinner progress dialog,
 * starts a banner ad request and wires two offer buttons. Both click handlers read key1 and key2
 * at click time, so the values held then decide between an "Error!" toast and going on. The
 * sponsor button opens SponActivity with both keys as extras; the persona button starts the
 * Persona SDK with key1 and the user id taken from the host activity.
 */
package com.rallavel.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.rallavel.MainActivityFragment;
import com.rallavel.R;
import com.rallavel.SponActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import ly.persona.sdk.PersonaSdk;

public class Fragmentoffer extends Fragment {
	private static final String LOG_TAG = "Aarki";
	Button spon,persona,vungle;
	 /**
	  * ac and daiglog belong to this instance; each onCreateView replaces them.
	  */
	 Activity ac;
	 // Nothing sets the keys, so they stay empty and the buttons answer "Error!".
	 String link,iduser,key,namenet,linknet,key1 = "",key2 = "";
	 ProgressDialog daiglog;

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	     Bundle savedInstanceState) {
	     View view = inflater.inflate(R.layout.mainoffer, container, false);
	     ac = getActivity();
	     // The host activity must be a MainActivityFragment or this cast throws; its id becomes
	     // the user id handed to the Persona SDK.
	     iduser = ((MainActivityFragment)getActivity()).id;
	     daiglog = new ProgressDialog(getActivity());
	     daiglog.setMessage("Loading...");
	     daiglog.setIndeterminate(false);
	     daiglog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	     daiglog.setCancelable(true);
	     
         AdView adView = (AdView) view.findViewById(R.id.adView);
         AdRequest adRequest = new AdRequest.Builder().build();
         adView.loadAd(adRequest);
        
         vungle = (Button) view.findViewById(R.id.vungle);
         persona = (Button) view.findViewById(R.id.persona);
         spon = (Button) view.findViewById(R.id.sponsorpay);

         spon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toast shows only when both keys are empty; one non-empty key is enough to
				// launch SponActivity, which then receives both values, one possibly empty.
				if(key1.equals("") && key2.equals(""))
				 {
					    Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
				 }
				 else{
				 Intent intent = new Intent();
				 intent.setClass(getActivity(), SponActivity.class);
				 intent.putExtra("key1", key1);
				 intent.putExtra("key2", key2);
				 startActivity(intent);
				 }
			}
		});
         
         
         persona.setOnClickListener(new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				if(key1.equals(""))
 		         {
 		    	    Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
 		         }
 		         else
 		         {
 		        	 // init must run before showOffers; only key1 is checked, and key2 plays no
 		        	 // part here.
 		        	 PersonaSdk.init(getActivity(), key1, iduser);
 	                 PersonaSdk.showOffers();
 		         }
 			}
 		});

  return view;	  
 }

}

/*
 * Builds a sliding side menu. onCreateView inflates the menu layout, then setupViewFragment looks
 * up each menu row and gives all of them one shared BaseSlidingClick. That listener switches on
 * the clicked view's id and runs a matching do helper. Each helper either starts another screen of
 * the app, opens a web address through ACTION_VIEW, or shows the rules dialog. The helpers call
 * getActivity(), so they rely on the fragment still being attached when a click arrives.
 */
package com.rallavel.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.rallavel.HistoryActivity;
import com.rallavel.Invitelist;
import com.rallavel.R;
import com.rallavel.RegActivity;
import com.rallavel.WithActivity;

public class Fragmentmenu extends Fragment{
	
	
	
	LinearLayout account,history,redeem,rate,like,rules,invite,offer;
	View myFragmentView;
		  @Override
		  public View onCreateView(LayoutInflater inflater, ViewGroup container, 
		      Bundle savedInstanceState) {

		    // attachToRoot is false, so the fragment manager adds the view to container itself;
		    // setupViewFragment must run after this assignment because it searches myFragmentView.
		    myFragmentView = inflater.inflate(R.layout.sliding_menu, container, false);
		     setupViewFragment();
		    return myFragmentView;     
		  }

		  private void setupViewFragment()
		  {
		    // One listener instance serves every row and tells rows apart by view id in onClick,
		    // so each id looked up here also needs a case there. The layout must contain every id,
		    // because a missing one gives null and the following setOnClickListener call throws.
		    BaseSlidingClick listener = new BaseSlidingClick();
		    
		    account = (LinearLayout)myFragmentView.findViewById(R.id.sliding_menu_profile);
		    account.setOnClickListener(listener);
		    
		    history = (LinearLayout)myFragmentView.findViewById(R.id.sliding_menu_histories);
		    history.setOnClickListener(listener);
		    
		    redeem = (LinearLayout)myFragmentView.findViewById(R.id.sliding_menu_withdraw);
		    redeem.setOnClickListener(listener);
		    
		    rate = (LinearLayout)myFragmentView.findViewById(R.id.sliding_menu_rate);
		    rate.setOnClickListener(listener);
		    
		    like = (LinearLayout)myFragmentView.findViewById(R.id.sliding_menu_like);
		    like.setOnClickListener(listener);
		    
		    rules = (LinearLayout)myFragmentView.findViewById(R.id.sliding_menu_rules);
		    rules.setOnClickListener(listener);
		    
		    invite = (LinearLayout)myFragmentView.findViewById(R.id.sliding_menu_invite);
		    invite.setOnClickListener(listener);
		    
		    
		    

		  }
		  
		  public class BaseSlidingClick implements View.OnClickListener
		  {

			  private void doRules(){
				   // A new dialog is built on each click; because it is cancelable, a back press
				   // dismisses it.
				   final Dialog dialog = new Dialog(getActivity());
				   dialog.setContentView(R.layout.rules);
				   dialog.setTitle("Rules");
				   dialog.setCancelable(true);
				   dialog.show();				             
			   }
			   private void doRate(){
				  
				   // The link is built from the running package name, so the store page always
				   // matches whichever application id the app is installed under.
				   final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + getActivity().getPackageName()));
		           startActivity(marketIntent);
			   }
			   private void doLike(){
				  
				   final Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp"));
		           startActivity(myIntent);
			   }	   
			   private void doHistories() {
					 final Intent ihistory = new Intent(getActivity(),
								HistoryActivity.class);
					 startActivity(ihistory);
			  }
			   private void doRedeem() {
					 final Intent withIntent = new Intent(getActivity(),
								WithActivity.class);
					 startActivity(withIntent);
			   }
			  
			/**
			 * doAccount and doInvite are protected rather than private, but like the other helpers
			 * they only start an activity through the fragment.
			 */
			protected void doAccount() {
				
					
					Intent accountIntent = new Intent(getActivity(), RegActivity.class);
					startActivity(accountIntent);
			}
			protected void doInvite() {
				
				
				Intent inviteIntent = new Intent(getActivity(), Invitelist.class);
				startActivity(inviteIntent);
		}


			@Override
			public void onClick(View v) {
				// Clicks on views whose id has no case here do nothing.
				switch (v.getId()) {
				case R.id.sliding_menu_profile:
					doAccount();
					break;
				case R.id.sliding_menu_withdraw:
					doRedeem();
					break;
				case R.id.sliding_menu_histories:
					doHistories();
					break;
				case R.id.sliding_menu_invite:
					doInvite();
					break;
				case R.id.sliding_menu_rate:
					doRate();
					break;
				case R.id.sliding_menu_like:
					doLike();
					break;
				case R.id.sliding_menu_rules:
					doRules();
					break;
				}
				
			}
		 }

}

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

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.rallavel.lib.UserFunctions;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WithActivity extends SherlockFragmentActivity {
	/**
	 * Static, so each onCreate replaces the tracker held here for all instances of this class.
	 */
	public static GoogleAnalytics analytics;
	public static Tracker tracker;
		 String userid;	
		 /**
		  * Balance in points used by the request check. It is read from preferences here and
		  * overwritten by the server reply in both tasks.
		  */
		 int amountu;
		 /**
		  * Server success flag from the last withdrawal; only 1 counts as success.
		  */
		 int statuswith;
		 int emailCheck;
		 String perfectMoney;
		 MenuItem po;
		 int cperfectMoney;
		 String paypal;
		 String cemail;
		 int cpaypal;
		 String webmoney;
		 int cwebmoney;
			TextView payoutuser;		   
	   /**
	    * Also the Context that both AsyncTasks and the dialogs use, tied to this activity.
	    */
	   private Context context = this;
	   /**
	    * Last JSON reply, shared by both tasks; each task reads it right after its own call.
	    */
	   JSONObject json;
	   EditText email;
	   TextView payment;
	   Button with;
	   String ref;
	   boolean checkpayment = false;
	   private static String KEY_U = "usd";
	   private static String KEY_F = "success";
	   private static String KEY_C = "cemail";
	   private static String KEY_E = "email";
	   /**
	    * Key of the balance in the server reply, read both as text for the menu and as a number
	    * for amountu.
	    */
	   private static String KEY_P = "payout";
	   /**
	    * onPrepareOptionsMenu hides the refresh item while this is true.
	    */
	   private boolean doback = false;
	   UserFunctions func;
	   TextView usd;
	   SharedPreferences pref;
	   SharedPreferences.Editor editor;
	   /**
	    * Payment type string shown in the confirm dialog and sent with the withdrawal. It starts
	    * as paypal, while paymentCode starts at 0.
	    */
	   String type = "paypal";
	   private String[] amount;
	   /**
	    * Points requested, set from the spinner position. It is compared to amountu and sent as
	    * text.
	    */
	   int amountchoice;
	   private RadioButton pmwe,pmpp,pmpm,pmpz,pmamz;
	   private RadioGroup radioGroup;
	   /**
	    * 1 PayPal, 2 Amazon, 3 Payza, 4 Webmoney and 5 Perfect Money, as set by the radio
	    * listeners. While it is 0 no case matches, so a request is refused as an invalid payment.
	    */
	   int paymentCode;
	   /**
	    * Balance text for the menu title. It starts as the preferences balance and is replaced by
	    * each server reply.
	    */
	   private String payout = "0";
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	     	analytics = GoogleAnalytics.getInstance(this);
	     	analytics.setLocalDispatchPeriod(1800);
	     	tracker = analytics.newTracker("UA-XXXXXXXX-1"); 
			tracker.enableExceptionReporting(true);
			tracker.enableAdvertisingIdCollection(true);
			tracker.enableAutoActivityTracking(true);
	        setContentView(R.layout.activity_with);
	        AdView adView = (AdView)this.findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	        getSupportActionBar().setHomeButtonEnabled(true);
		    getSupportActionBar().setIcon(R.drawable.ic_menu);
		    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#033b5e")));
		    getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Redeem</font>"));
	        pref = getSharedPreferences("user",Context.MODE_PRIVATE);
	 		editor = pref.edit();
	 		
	 		userid = pref.getString("id","Null");
	 		// The stored balance must be a decimal integer string; any other text makes parseInt
	 		// throw here.
	 		amountu = Integer.parseInt(pref.getString("point", "0"));
	 		cemail = pref.getString("paypal", "");
	 		// The alert only prompts; setup continues underneath until the user picks Add Email.
	 		if(cemail.equals("")) {
	 			showEmail();
	 		}
	 		Pattern emailPattern = Pattern.compile("^[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?$");
	 	
	        payout = String.valueOf(amountu);
	        
	        
	        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	        payment = (TextView) findViewById(R.id.payment);
	        
	        pmwe = (RadioButton) findViewById(R.id.wmz);
	        pmpp = (RadioButton) findViewById(R.id.paypal);
	        pmpm = (RadioButton) findViewById(R.id.pm);
	        pmpz = (RadioButton) findViewById(R.id.payza);
	        pmamz = (RadioButton) findViewById(R.id.amz);
	        email= (EditText) findViewById(R.id.ePaymentAccount);
	        
	        // Each radio listener checks its button, fills the account field from that type's
	        // saved preference, labels the choice, and sets type and paymentCode together. Amazon
	        // reuses the "paypal" preference.
	        pmamz.setOnClickListener(new View.OnClickListener() { 
	        	 
	            @Override
	            public void onClick(View v) {
	            	pmamz.setChecked(true);
	            	email.setText(pref.getString("paypal", ""));
	            	payment.setText("Amazon Gift Card");
	                type = "amazon";
	                paymentCode = 2;
	            }
	        });
	        pmpz.setOnClickListener(new View.OnClickListener() { 
	        	 
	            @Override
	            public void onClick(View v) {
	            	pmpz.setChecked(true);
	            	email.setText(pref.getString("payza", ""));
	            	payment.setText("Payza");
	                type = "payza";
	                paymentCode = 3;

	            }
	        });
	        pmwe.setOnClickListener(new View.OnClickListener() { 
	        	 
	            @Override
	            public void onClick(View v) {
	            	pmwe.setChecked(true);
	            	email.setText(pref.getString("wmz", ""));
	            	payment.setText("Webmoney");
	                type = "webmoney";
	                paymentCode = 4;

	            }
	        });
	        pmpp.setOnClickListener(new View.OnClickListener() { 
	        	 
	            @Override
	            public void onClick(View v) {
	            	pmpp.setChecked(true);
	            	email.setText(pref.getString("paypal", ""));
	            	payment.setText("Paypal");
	                type = "paypal";
	                paymentCode = 1;

	            }
	        });
	        pmpm.setOnClickListener(new View.OnClickListener() { 
	        	 
	            @Override
	            public void onClick(View v) {
	            	pmpm.setChecked(true);
	            	email.setText(pref.getString("pm", ""));
	            	payment.setText("Perfect Money");
	                type = "pm";
	                paymentCode = 5;

	            }
	        });
	        with = (Button)findViewById(R.id.bRequestReward);
	        with.setOnClickListener(new View.OnClickListener() { 
	        	 
	            @Override
	            public void onClick(View v) {
	            	
	            	checkpayment = false;
	            	// Codes 1 to 3 need an email address; 4 and 5 only check the first character
	            	// through checkwe and checkpm.
	            	switch (paymentCode) {
					
					case 1:
						if(emailPattern.matcher(email.getText().toString()).matches()) {
							checkpayment = true;
						}
						break;
					case 2:
						if(emailPattern.matcher(email.getText().toString()).matches()) {
							checkpayment = true;
						}
						break;
					case 3:
						if(emailPattern.matcher(email.getText().toString()).matches()) {
							checkpayment = true;
						}
						break;
					case 4:
						if(checkwe(email.getText().toString())) {
							checkpayment = true;
						}
						break;
					case 5:
						if(checkpm(email.getText().toString())) {
							checkpayment = true;
						}
						break;
	            	}
	            	// The empty check matters because checkwe and checkpm accept an empty string.
	            	if(checkpayment && !email.getText().toString().equals("")) {
	            		// Example: a balance of 1500 with 2000 chosen shows the balance toast,
	            		// while 2000 against 2000 passes to the dialog.
	            		if(amountu >= amountchoice) {
	            			if(!email.getText().toString().equals("")) {
            					showRedeemDialog();
            				}else
            				{
            					Toast.makeText(context, "Please enter account to redeem!", Toast.LENGTH_SHORT).show();
            				}
	            		}else{
	            			Toast.makeText(context, "Balance not enough!", Toast.LENGTH_SHORT).show();
	            		}
	            	}else
	            	{
	            		Toast.makeText(context, "Invalid payment!", Toast.LENGTH_SHORT).show();
	            	}
	            	
	            }
	        });
	     
	        Spinner spin = (Spinner) findViewById(R.id.eAmount);
	        amount		= getResources().getStringArray(R.array.emount);
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,
	        		amount);
	        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
	        spin.setAdapter(adapter);

	        // Positions map to point amounts in MyProcessEvent, not to the text of the emount
	        // entries.
	        spin.setOnItemSelectedListener(new MyProcessEvent());
	        
	    }
	 
	 
	 

			@Override
			 public boolean onCreateOptionsMenu(Menu menu) {
			        getSupportMenuInflater().inflate(R.menu.main, menu);
			        return true;
			 }
			 
			 @Override
			 public boolean onOptionsItemSelected(MenuItem item) {
			     boolean handled;
			     switch (item.getItemId()) {
			         case R.id.re:
			        	 
			        	 // An AsyncTask runs only once, so each refresh builds a new one.
			        	 Info info = new Info(context);
			      		 info.execute("");
			             handled = true;
			             break;
			         case android.R.id.home:
			         	  this.finish();
			        	     handled = true;
			             break;

			         default:
			             handled = super.onOptionsItemSelected(item);
			             break;
			     }


			     return handled;
			 }
			
@Override
public boolean onPrepareOptionsMenu(Menu menu) {
    // Runs again after each task calls supportInvalidateOptionsMenu, so the title shows the newest
    // payout, e.g. "2500 POINTS".
    MenuItem menuItem = menu.findItem(R.id.re); 
    menuItem.setVisible(!doback);
    po = menu.findItem(R.id.point); 
    po.setTitle(payout+" POINTS");
	    return super.onPrepareOptionsMenu(menu);
	}
			
@Override
public void onStart() {
	super.onStart();
	GoogleAnalytics.getInstance(this).reportActivityStart(this);
}

@Override
public void onStop() {
	super.onStop();
	GoogleAnalytics.getInstance(this).reportActivityStop(this);
} 			
			 
/**
 * Maps spinner positions 0 to 3 to 1000, 2000, 5000 and 10000 points; any other position leaves
 * amountchoice as it was.
 */
public class MyProcessEvent implements AdapterView.OnItemSelectedListener {

	@Override
	public void onItemSelected (AdapterView<?> parent, View view, int position,
			long id) {
		
						switch (position) {
							case 0:
								amountchoice = 1000;
								break;
							case 1:
								amountchoice = 2000;
							break;
							case 2:
								amountchoice = 5000;
							break;
							case 3:
								amountchoice = 10000;
							break;
						}
		
    }

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
    }
}
/**
 * Inner and non-static, so it reads and writes the activity's fields and editor directly. It
 * fetches the balance and the referral count.
 */
class Info extends AsyncTask<String, String, Boolean>
{
	 ProgressDialog progDailog;
      Context mContext = null;
      Exception exception = null; 
      
      
      Info(Context context){ 
    	  mContext = context;   
      }
  
	@Override
   	protected void onPreExecute() {
   			super.onPreExecute();
   			  progDailog = new ProgressDialog(mContext);
   	          progDailog.setMessage("Loading...");
   	          progDailog.setIndeterminate(false);
   	          progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
   	          progDailog.setCancelable(true);
   	          progDailog.show();
   		}
   
	@Override
	protected Boolean doInBackground(String... args) {
		// Runs on a background thread; the reply lands in the shared json field.
		func = new UserFunctions();
		json = func.info(context);   
		
		try {
						// If a key is missing, getString throws and the later assignments are
						// skipped. The error is kept for onPostExecute.
						payout = json.getString(KEY_P);
						// The balance check reads amountu, so it takes the refreshed balance too.
						amountu = json.getInt(KEY_P);
						ref = json.getString("countref");
		} catch (JSONException e) {
			exception = e;
		}
		
		// The result is always true, and onPostExecute does not read it.
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean valid) {
		progDailog.dismiss();
		supportInvalidateOptionsMenu();
	     // These writes run whether or not parsing failed, so the stored point value is whatever
	     // payout held at that moment.
	     editor.putString("point", payout);
	     editor.putString("countref", ref);
   	     editor.commit(); 
		if(exception != null)
			Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_LONG).show();
		
	}
	
}   
/**
 * Sends one withdrawal. Its dialog cannot be cancelled, so the screen stays blocked until the
 * reply is handled.
 */
class WithdrawTask extends AsyncTask<String, String, Boolean>
{
	 ProgressDialog progDailog;
	 String st;
      Context mContext = null;
      Exception exception = null; 
      String amountwith;
      
      WithdrawTask(Context context,String amountText){ 
    	  mContext = context;   
    	  amountwith = amountText;
      }
  
	@Override
   	protected void onPreExecute() {
   			super.onPreExecute();
   			  progDailog = new ProgressDialog(mContext);
   	          progDailog.setMessage("Loading...");
   	          progDailog.setIndeterminate(false);
   	          progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
   	          progDailog.setCancelable(false);
   	          progDailog.show();
   		}
   
	@Override
	protected Boolean doInBackground(String... args) {
		func = new UserFunctions();
		// Reads the account from the EditText as the task runs and sends it with the amount text
		// and the type string.
		json = func.with(context,amountwith,email.getText().toString(),type);   
		// An answer without a success value counts as a refused request.
		statuswith = 0;
		try {
			statuswith = 	json.getInt(KEY_F);
			// The reply's payout is the balance after the request. It updates the fields even when
			// success is not 1.
			payout = json.getString("payout");
			
			amountu = json.getInt("payout");
			
		} catch (JSONException e) {
			exception = e;
		}
		
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean valid) {
		progDailog.dismiss();
		
		// Only a success of 1 saves the new balance to preferences and refreshes the menu title.
		if(statuswith == 1) {
			Toast.makeText(mContext, "Withdraw request success!", Toast.LENGTH_SHORT).show();
			supportInvalidateOptionsMenu();
		     editor.putString("point", payout);
	   	     editor.commit();
		}else{
			Toast.makeText(mContext, "Withdraw request false! Select other payment type or try againt later.", Toast.LENGTH_SHORT).show();
		}
		if(exception != null)
			Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_LONG).show();
		
	}
	
}
// Accepts an empty value or one starting with 'Z'.
public boolean checkwe(String account) {
	
	// Examples: "Z123" passes and "U123" fails. "" passes, since the first character is only
	// checked when the length is non-zero.
	boolean status = true;
	
	int len = account.length();
	if (len != 0) {
		
	if (account.charAt(0) != 'Z') {
		
		status = false;
	}
		
	}
	
	return status;
}

// Accepts an empty value or one starting with 'U'.
public boolean checkpm(String account) {
	
	// Examples: "U123" passes, "Z123" fails, and "" passes.
	boolean status = true;
	
	int len = account.length();
	if (len != 0) {
		
	if (account.charAt(0) != 'U') {
		
		status = false;
	}
		
	}
	
	return status;
}		



/**
 * Asks for confirmation with the chosen type and account. amountchoice is read when Yes is
 * pressed, and No just closes the dialog.
 */
private void showRedeemDialog() {
	
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setIcon(R.drawable.ic_launcher);
			adb.setTitle("Redeem");
			adb.setMessage("Are you sure you want to receive via "+type+": "+email.getText().toString()+"?");
			adb.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						WithdrawTask withdrawTask = new WithdrawTask(context,String.valueOf(amountchoice));
						withdrawTask.execute("");
				   }
			});
			adb.setNegativeButton("No" ,null);
			adb.show();
		
}


/**
 * The only button sends the user to RegActivity and finishes this activity, so back from there
 * does not return here.
 */
public void showEmail() {
	
	AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setIcon(R.drawable.ic_launcher);
		adb.setTitle("Alert");
		adb.setMessage("Please add email before redeem!");
		adb.setPositiveButton("Add Email",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
						
						Intent ihistory = new Intent(WithActivity.this, RegActivity.class);
				 		startActivity(ihistory);
				 		finish();
						 
				}
		});
		adb.show();
	
}

}

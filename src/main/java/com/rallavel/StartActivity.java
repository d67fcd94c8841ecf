/*
 * Launch screen that signs the user in with Google, registers the device with the server and then
 * opens the next screen. onCreate waits for the Firebase instance-id token; its callback, on
 * success or failure, ensures READ_PHONE_STATE on API 23 and up, then starts GetCode. GetCode
 * reads the advertising id off the main thread and then checks for a saved Google account.
 * updateUI posts the registration when an account exists and otherwise shows the sign-in button,
 * whose result returns to the same method. The reply is stored in the "user" preferences, and
 * showcode picks the next screen.
 */
package com.rallavel;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kochava.base.Tracker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {
    String invite;

    private static final String TAG = "SignInActivity";
    /**
     * Read from the "show" preference, default 1; when no invite code is stored, 1 sends the user
     * to the invite screen.
     */
    int checkshow;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String idu,gaid;
    TextView tv, tvpp, tvtos;
    private static final int RC_SIGN_IN = 9001;
    ProgressBar pb;
    private FirebaseAnalytics mFirebaseAnalytics;



    private GoogleSignInClient mGoogleSignInClient;
    private SignInButton signinButton;
    /**
     * Stays empty if the instance-id request fails, and is then sent as an empty gcmid.
     */
    String token = "";

    /**
     * Implemented in the native library loaded below; its string is appended to the OS release in
     * the registration.
     */
    public native String getCPUFeatures();

    static {
        // Runs once, at class load; if the library cannot be found, UnsatisfiedLinkError is thrown
        // and the activity cannot start.
        System.loadLibrary("cpufeaturestest");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_start);
        Tracker.configure( new Tracker.Configuration(getApplicationContext())
                .setAppGuid("kocash-reward-dysa5c1rl")
        );

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, "StartActivity",null);


        signinButton = (SignInButton) findViewById(R.id.sign_in_button);

        signinButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                signIn();
            }
        });
        pb=(ProgressBar)findViewById(R.id.pb);
        // Hidden until updateUI finds no saved account, so sign-in cannot start before GetCode has
        // filled gaid.
        signinButton.setVisibility(View.GONE);

        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build());

        pref = getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = pref.edit();
        // The "code" preference is written by the ref receiver or by a registration reply; an
        // empty value means no invite code yet.
        invite = pref.getString("code", "");
        checkshow = pref.getInt("show", 1);
        tv=(TextView) findViewById(R.id.tv);

        tvpp=(TextView)findViewById(R.id.pp);
        tvpp.setText(Html.fromHtml("<a href=\"https://rallavel.mobi/pp.html\">Privacy Policy</a> "));
        tvpp.setMovementMethod(LinkMovementMethod.getInstance());

        tvtos=(TextView)findViewById(R.id.tos);
        tvtos.setText(Html.fromHtml("<a href=\"https://rallavel.mobi/tos.html\">Terms of Sevice</a> "));
        tvtos.setMovementMethod(LinkMovementMethod.getInstance());

        FirebaseMessaging.getInstance().subscribeToTopic("test");
        // Everything after this point, including the permission check and the registration, starts
        // from this callback, so it runs whether or not a token was obtained.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {

                            Toast.makeText(StartActivity.this, "getInstanceId failed " + task.getException(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Get new Instance ID token
                            token = task.getResult().getToken();
                        }

                        // Runtime permission requests exist only above API 22, so older devices go
                        // straight to GetCode.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (!checkIfAlreadyhavePermission()) {
                                requestForSpecificPermission();
                            } else {

                                new GetCode().execute("");

                            }

                        } else {

                            new GetCode().execute("");

                        }
                    }
                });


    }


    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestForSpecificPermission() {
        // Request code 101 is the one onRequestPermissionsResult matches; the answer arrives there
        // asynchronously.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 101:

                // An empty result array, as when the request is interrupted, counts as a denial,
                // and a denial closes the screen, so the flow cannot go on without the permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    new GetCode().execute("");

                } else {
                    finish();
                    //not granted

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
    }

    /**
     * Logs a select-content analytics event, then opens Google's account picker; the result comes
     * back to onActivityResult under RC_SIGN_IN.
     */
    private void signIn() {
        Bundle selectContentBundle = new Bundle();
        selectContentBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "LOGIN");
        selectContentBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SIGNIN");
        selectContentBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "GOOGLE");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, selectContentBundle);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when the user cancels or sign-in fails, which leads to
            // updateUI(null) and shows the sign-in button again.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            updateUI(account);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
            updateUI(null);
        }
    }

    /**
     * With an account, saves its email and Google id, hides the sign-in controls and posts the
     * registration. With null, shows the button, the policy texts and tv so the user can sign in.
     */
    private void updateUI(@Nullable GoogleSignInAccount account) {

        if (account != null) {
            editor.putString("email", account.getEmail());
            editor.putString("gid", account.getId());
            editor.commit();

            signinButton.setVisibility(View.GONE);
            tvpp.setVisibility(View.GONE);
            tvtos.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            params.put("gid", account.getId());
            params.put("imei", DeviceInfo.imei(getApplicationContext()));
            params.put("model", DeviceInfo.model());
            params.put("email", account.getEmail());
            // Sends the OS release and the native CPU string joined by "-".
            params.put("os",  DeviceInfo.getOsRelease()+"-"+getCPUFeatures());
            params.put("lang", DeviceInfo.lang(getApplicationContext()));
            // gaid is set by GetCode and is empty when the advertising id could not be read; token
            // is empty if its request failed.
            params.put("gaid", gaid);
            params.put("gcmid", token);
            params.put("mid", "");
            volleyJsonObjectRequest("https://ql.rallavel.mobi/users/regiter_user", params);
        } else {
            signinButton.setVisibility(View.VISIBLE);
            tvpp.setVisibility(View.VISIBLE);
            tvtos.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
        }
    }

    public void showcode() {

        // The invite screen appears only when the show flag is 1 and no code is stored. For
        // example, a fresh install with no referrer and a reply invite of "0" lands there, while
        // any non-empty stored code skips to MainActivityFragment.
        if (checkshow == 1 && invite.equals("")) {
            startActivity(new Intent(this, InviteActivity.class));
            // Both branches finish this activity, so Back does not return to the launch screen.
            finish();
        } else {
            startActivity(new Intent(this, MainActivityFragment.class));
            finish();
        }

    }

    // Registers the user and stores the returned id, points and invite code
    public void volleyJsonObjectRequest(String url, Map<String, String> params) {

        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Exception exception = null;
                // response
                Log.e("json", response.toString());
                // status stays 0, a rejected user, when it could not be read
                int status=0,total=0,memsure=0;
                String point = null, id = null, inviteCode = "";
                // Keys are read in order, and the first missing one stops the rest. A reply
                // without "total" leaves status 0 and closes the screen, while one lacking only
                // "invite" keeps inviteCode "" and stores that as the code.
                try {
                    total=response.getInt("total");
                    memsure=response.getInt("memsure");
                    status = response.getInt("status");

                    point = response.getString("point");
                    id = response.getString("id");
                    inviteCode = response.getString("invite");

                } catch (JSONException e) {
                    exception = e;
                }
                idu = id;
                // Status 0, or an unreadable reply, ends the activity without saving anything or
                // opening another screen.
                if (status==0) {
                    finish();
                    return;
                }
                // point is kept as a string, which Redeem later parses as an int.
                editor.putString("id", id);
                editor.putString("point", point);
                editor.putInt("total",total);
                editor.putInt("memsure",memsure);
                editor.commit();
                // "0" means the server gave no invite code; any other value replaces the stored
                // one, and a non-empty value makes showcode skip the invite screen.
                if (!inviteCode.equals("0")){
                    invite = inviteCode;
                    editor.putString("code", invite);
                    editor.commit();
                }

                showcode();
                if (exception != null) {
                    // A parse error is reported only after the next screen has been started.
                    Toast.makeText(StartActivity.this, exception.getMessage(), Toast.LENGTH_LONG).show();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                error.printStackTrace();
                // A network or HTTP error closes the launch screen with no message.
                finish();


            }
        }

        ) {
            // Sets the Content-Type header explicitly to JSON for the body built from params.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        postRequest.setTag("postRequest");
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

        queue.add(postRequest);

    }

    /**
     * Reads the advertising id on a worker thread, because that call blocks and must not run on
     * the main thread, then continues on the main thread in onPostExecute.
     */
    class GetCode extends AsyncTask<String, String, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... args) {
            try {

                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                // Each caught failure sets gaid to an empty string, which the registration then
                // sends.
                gaid=adInfo.getId();
            } catch (IOException e) {

                gaid = "" ;
            }catch(GooglePlayServicesNotAvailableException e){
                gaid = "" ;
            }catch( GooglePlayServicesRepairableException e){
                gaid = "" ;
            }
                catch(NullPointerException e){
            gaid = "" ;
                }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // Returns null when no account has signed in before, which makes updateUI show the
            // sign-in button.
            GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(StartActivity.this);
            updateUI(acct);


        }

    }




}

/*
 * Lets the user cash out the stored point balance. The view shows a banner ad, reads the user id
 * and points from the "user" preferences, and the button opens a confirmation naming the typed
 * payment account. Confirming posts the id and account through loaddata; a "status" of "1" sets
 * the stored points to "0" and calls upd() on the host, while any other reply shows "Fail". The
 * host activity must be a MainActivityFragment, because the fragment casts it both to register its
 * tag and to refresh.
 */
package com.rallavel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.heyzap.sdk.ads.BannerAdView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Redeem extends Fragment {
    Button re;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String id;
    int points;
    EditText email;
    private ProgressDialog progDailog;
    private BannerAdView bannerAdView;


    private FirebaseAnalytics mFirebaseAnalytics;
    private AdView mAdView;
    String mytag;

    public static Redeem newInstance() {
        return new Redeem();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        View view=layoutInflater.inflate(R.layout.fragment_item_three,viewGroup,false);
        // Hands this fragment's tag to the host through setTagRedeem; a host of any other class
        // makes this cast throw ClassCastException.
        mytag = this.getTag();
        ((MainActivityFragment) getActivity()).setTagRedeem(mytag);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        bannerAdView= new BannerAdView(getActivity());

        ((FrameLayout) view.findViewById(R.id.banner)).addView(bannerAdView);

        // The ad view is attached to the banner frame before it starts loading.
        bannerAdView.load();

        pref = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = pref.edit();
        // Without a stored id the literal "Null" is kept and is later sent as the id.
        id = pref.getString("id","Null");
        // The point string is parsed once, at view creation; a stored value that is not an integer
        // makes parseInt throw NumberFormatException.
        points=Integer.parseInt(pref.getString("point","0"));
        email = (EditText) view.findViewById(R.id.ePaymentAccount);
        re = (Button) view.findViewById(R.id.bRequestReward);
        re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRedeemDialog();
            }
        });
        return view;
    }
    /**
     * Sends param, here the keys id and email, as a JSON POST body. A cancelable spinner stays up
     * until one of the callbacks dismisses it.
     */
    public  void loaddata( String urlP, Map<String, String> param) {
        JSONObject jsonObject = new JSONObject(param);
        // The answer may arrive after the fragment has left its activity, so the callbacks keep it.
        final Context context = getActivity();

        progDailog = new ProgressDialog(getActivity());
        progDailog.setMessage("Loading...");
        progDailog.setIndeterminate(false);
        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDailog.setCancelable(true);
        progDailog.show();


        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, urlP, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // response
                Log.e("json",response.toString());
                // status defaults to "0", so a reply without a readable "status" counts as a
                // failure, and both "Fail" and the error text are then shown.
                Exception exception=null;
                String status="0";
                try {
                    status= response.getString("status");
                } catch (JSONException e) {
                    exception = e;
                }

                progDailog.dismiss();

                if (status.equals("1")) {
                    // Zeroes the local balance and commits it synchronously before asking the host
                    // to refresh through upd().
                    editor.putString("point","0");
                    editor.commit();
                    ((MainActivityFragment) context).upd();
                    Toast.makeText(context, "Success", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Fail", Toast.LENGTH_LONG).show();

                }
                if (exception!=null){
                    Toast.makeText(context, "Error " + exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error
                error.printStackTrace();
                // On a network or server error the spinner is dismissed and Volley's message is
                // shown; the preferences are left unchanged.
                progDailog.dismiss();
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        );

        postRequest.setTag("postRequest");
        // A new Volley queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(getActivity());

        queue.add(postRequest);

    }
    private void showRedeemDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Redeem");
        // The message shows the account as typed when the dialog opens; the value actually sent is
        // read again when Yes is pressed.
        builder.setMessage("Are you sure you want to receive via " + email.getText().toString() + "?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                Map<String, String> params = new HashMap<>();
                params.put("id",id);

                params.put("email",email.getText().toString());
                loaddata("https://ql.rallavel.mobi/users/redeem",params);

            }
        }).setNegativeButton("No", null).show();
    }



}

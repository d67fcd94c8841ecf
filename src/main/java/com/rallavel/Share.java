/*
 * Invite tab that shows the stored user id as a referral code, along with a store link that
 * carries the id in its referrer parameter. Buttons copy the code or the link to the clipboard, or
 * open a share chooser with both in the message. Like the redeem tab, it registers its tag with
 * the host, which must be a MainActivityFragment.
 */
package com.rallavel;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.heyzap.sdk.ads.BannerAdView;

public class Share extends Fragment {
    SharedPreferences pref;
    TextView invite,link;
    String id;
    Button copyc,copyl,share;
    SharedPreferences.Editor editor;
    private BannerAdView bannerAdView;
    private FirebaseAnalytics mFirebaseAnalytics;
    private AdView mAdView;
    String mytag;

    public static Share newInstance() {
        return new Share();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater,
                             ViewGroup viewGroup,
                             Bundle savedInstanceState) {
        View view=layoutInflater.inflate(R.layout.fragment_item_two,viewGroup,false);
        mytag = this.getTag();
        ((MainActivityFragment) getActivity()).setTagInvite(mytag);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        bannerAdView= new BannerAdView(getActivity());

        ((FrameLayout) view.findViewById(R.id.banner)).addView(bannerAdView);

        bannerAdView.load();
        pref = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = pref.edit();
        // Falls back to "0" when no id is stored, and that value then appears in the code, the
        // link and the shared text.
        id =pref.getString("id","0");
        copyc = (Button) view.findViewById(R.id.copyc);
        copyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setClipboard(id);
            }
        });
        copyl = (Button) view.findViewById(R.id.copyl);
        copyl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The referrer value is the URL-encoded "referrercode=<id>", the form that the ref
                // receiver splits on "=" to save the code.
                setClipboard("http://play.google.com/store/apps/details?id=com.rallavel&referrer=referrercode%3D" + id);
            }
        });
        invite = (TextView) view.findViewById(R.id.invite);
        invite.setText("Your Referren code: " + id);
        link = (TextView) view.findViewById(R.id.link);
        link.setTextColor(Color.parseColor("#013ADF"));
        link.setText("http://play.google.com/store/apps/details?id=com.rallavel&referrer=referrercode%3D" + id);
        share = (Button) view.findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        return view;
    }
    /**
     * Below Honeycomb only the older text ClipboardManager exists, so it takes the plain string;
     * newer devices get a ClipData labelled "Copied Text". The lint suppression covers the newer
     * API, which only runs behind the version check.
     */
    @SuppressLint({"NewApi"})
    private void setClipboard(String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
            // Returning here keeps old devices from reaching the newer clipboard class.
            return;
        }
        ((android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Copied Text", text));
    }
    /**
     * Builds a plain-text ACTION_SEND with a subject and a body that names the code twice, once
     * alone and once inside the link. createChooser makes the system show the app picker every
     * time instead of using a saved default.
     */
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Cash Reward Earn Money Free");
        intent.putExtra(Intent.EXTRA_TEXT, "Check out this app. It's Cash Reward and you can earn FREE Money. \n\nInstall app and enter invite code "
                + id + ".\n\nWe can both get additional coins for free \nhttp://play.google.com/store/apps/details?id=com.rallavel&referrer=referrercode%3D" + id);
        startActivity(Intent.createChooser(intent, "Share via"));
    }


}

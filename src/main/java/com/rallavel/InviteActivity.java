/*
 * Lets a new user enter the code of the user who invited them, or skip that step. Submit POSTs the
 * signed-in user's id and the typed code as JSON through Volley. When the answer has status 1, the
 * code and the point balance the server sends back are committed to the "user" preferences and
 * MainActivityFragment opens. Any other answer, or a failed request, shows a refusal toast and
 * leaves the screen open so the user can try again. Skip commits show = 0 and opens the main
 * screen. Both ways out finish this activity, so back does not return to it.
 */
package com.rallavel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rallavel.lib.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks a new user for the code of the friend who invited them.
 */
public class InviteActivity extends AppCompatActivity {
    /**
     * The preferences and one editor are created once in onCreate and shared by both click
     * listeners and the Volley callback. Every write through the editor ends with commit, so the
     * values are on disk before the next screen reads them.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite);
        pref = getSharedPreferences("user", Context.MODE_PRIVATE);
        editor = pref.edit();
        code = (EditText) findViewById(R.id.code);

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit(code.getText().toString());
            }
        });
        findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Default reads elsewhere see 0 here once skip has been pressed; InviteTest reads
                // it back with a default of 1 to prove the write happened.
                editor.putInt("show", 0);
                editor.commit();
                showMain();
            }
        });
    }

    /**
     * Finishing after startActivity takes this screen off the back stack, so back from the main
     * screen leaves the app instead of returning here.
     */
    void showMain() {
        startActivity(new Intent(this, MainActivityFragment.class));
        finish();
    }

    // Sends the inviter's code; the server gives both users the invite bonus
    void submit(final String invite) {
        Map<String, String> params = new HashMap<>();
        params.put("id", UserSession.getUserId(this));
        params.put("invite", invite);

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, "https://ql.rallavel.mobi/users/invite",
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("json", response.toString());
                try {
                    // A missing status or point key throws JSONException, which is only logged and
                    // falls through to the refusal toast, just as any status other than 1 does.
                    if (response.getInt("status") == 1) {
                        editor.putString("code", invite);
                        editor.putString("point", response.getString("point"));
                        // The point balance is committed before showMain, so
                        // MainActivityFragment's upd in onResume already shows the new total.
                        editor.commit();
                        showMain();
                        return;
                    }
                } catch (JSONException e) {
                    Log.w("json", e);
                }
                Toast.makeText(InviteActivity.this, "Invite code refused!", Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(InviteActivity.this, "Invite code refused!", Toast.LENGTH_LONG).show();
            }
        });
        // Each submit builds a new request queue; the listener and error listener run later on the
        // main thread, after this method has returned.
        Volley.newRequestQueue(getApplicationContext()).add(postRequest);
    }
}

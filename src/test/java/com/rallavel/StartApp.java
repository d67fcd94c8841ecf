/*
 * Starts StartActivity as a device would: it grants the permission the activity asked for and
 * delivers the permission answer itself. It then waits until the sign-in button shows and prints
 * the activity's simple name and the texts visible on its window.
 */
package com.rallavel;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * Starts the app on Robolectric, its host here, against the server that -Dserver names, and
 * prints the screen that shows: mvn -B -q test -Dtest=StartApp -Dserver=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Server.pointHostAt();
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // Assumes StartActivity requested a permission during setup; otherwise asked is null.
        PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        shadowOf(start.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric's grant only changes permission state, so the result callback is called by
        // hand.
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });
        View signIn = start.findViewById(R.id.sign_in_button);
        Server.idleUntil(() -> signIn.getVisibility() == View.VISIBLE);
        System.out.println(start.getClass().getSimpleName());
        print(start.getWindow().getDecorView());
    }

    static void print(View view) {
        // A hidden or gone view ends the walk there, so texts inside it are never printed, even
        // where those children are themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}

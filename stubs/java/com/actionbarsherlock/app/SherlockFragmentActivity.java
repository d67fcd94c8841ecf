// Stand-in for ActionBarSherlock's SherlockFragmentActivity: hands the platform's action bar, menus and
// menu inflater to the ActionBarSherlock types, as ActionBarSherlock does on Android 4 and later.
package com.actionbarsherlock.app;

import android.support.v4.app.FragmentActivity;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class SherlockFragmentActivity extends FragmentActivity {
    public ActionBar getSupportActionBar() {
        // Wraps the platform bar in a new object on each call; ActionBarSherlock returns one
        // cached bar.
        return new ActionBar(getActionBar());
    }

    public MenuInflater getSupportMenuInflater() {
        return new MenuInflater(getMenuInflater());
    }

    @Override
    public final boolean onCreateOptionsMenu(android.view.Menu menu) {
        return onCreateOptionsMenu(new Menu(menu));
    }

    @Override
    public final boolean onPrepareOptionsMenu(android.view.Menu menu) {
        return onPrepareOptionsMenu(new Menu(menu));
    }

    @Override
    public final boolean onOptionsItemSelected(android.view.MenuItem item) {
        return onOptionsItemSelected(new MenuItem(item));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}

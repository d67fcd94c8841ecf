// Stand-in for ActionBarSherlock's MenuItem: wraps the platform's menu item.
package com.actionbarsherlock.view;

/**
 * In ActionBarSherlock, MenuItem is an interface.
 */
public class MenuItem {
    private final android.view.MenuItem item;

    public MenuItem(android.view.MenuItem item) {
        this.item = item;
    }

    public int getItemId() {
        return item.getItemId();
    }

    public MenuItem setVisible(boolean visible) {
        item.setVisible(visible);
        return this;
    }

    public MenuItem setTitle(CharSequence title) {
        item.setTitle(title);
        return this;
    }
}

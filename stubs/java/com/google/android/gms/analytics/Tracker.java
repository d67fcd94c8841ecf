// Stand-in for Google Analytics' Tracker: takes the calls and sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
    public void enableExceptionReporting(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }
}

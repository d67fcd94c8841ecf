// Stand-in for Kochava's attribution Tracker: takes its configuration and sends nothing.
package com.kochava.base;

import android.content.Context;

public class Tracker {
    public static class Configuration {
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            return this;
        }
    }

    public static void configure(Configuration configuration) {
    }
}

// Stand-in for the analytics tracker behind Helper.tracker: it logs each page view and sends
// nothing.
package com.google.android.apps.analytics;

import android.util.Log;

public class GoogleAnalyticsTracker {
    public void trackPageView(String page) {
        Log.i("Tracker", page);
    }
}

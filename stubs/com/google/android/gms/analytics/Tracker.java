// Stand-in for Google Play services' com.google.android.gms.analytics.Tracker: a tracker that
// records nothing.
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }
}

/*
 * Sets up the app process: it installs multidex, keeps the application context in a static field
 * for code without a Context, and lazily creates one shared Firebase root reference. It also
 * caches one Analytics tracker per TrackerName. getFireBaseInstance and clearFireBaseRef work as a
 * pair: clearing signs out and goes offline, and the next get reconnects.
 */
package orb.health.app.healthapp;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.firebase.client.Firebase;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import orb.health.app.healthapp.common.ServerConfig;
import orb.health.app.healthapp.common.Util;

public class BaseApplication extends MultiDexApplication {

  private static final String PROPERTY_ID = "UA-00000000-0";

  public static int GENERAL_TRACKER = 0;

  /**
   * Enum used to identify the tracker that needs to be used for tracking.
   */
  public enum TrackerName {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
  }

  HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

  private static Firebase rootRef;

  /**
   * Set in onCreate; getContext returns null before that runs.
   */
  private static Context mContext;

  public static Context getContext() {
    return mContext;
  }


  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Must run in attachBaseContext, before any class from a secondary dex is loaded.
    MultiDex.install(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    mContext = getApplicationContext();
  }

  public void clearFireBaseRef() {
    if (rootRef != null) {
      rootRef.unauth();
      Firebase.goOffline();
      rootRef = null;
    }
  }

  public synchronized Firebase getFireBaseInstance() {

    // Returns null when FIREBASE_URL is empty, so callers must handle a missing reference.
    if (rootRef == null) {
      Firebase.goOnline();
      Firebase.setAndroidContext(BaseApplication.getContext());
      if (!Util.isEmpty(ServerConfig.FIREBASE_URL)) {
        rootRef = new Firebase(ServerConfig.FIREBASE_URL);
      }
    }
    return rootRef;
  }

  /**
   * Gets the tracker for tracking app stats.
   *
   * @param trackerId
   * the name of the tracker defined in the app.
   * @return tracker the tracker for the given id.
   */
  public synchronized Tracker getTracker(TrackerName trackerId) {
    // Each name gets a tracker only once: APP_TRACKER from app_tracker XML, GLOBAL_TRACKER from
    // PROPERTY_ID, and any other name from ecommerce_tracker XML.
    if (!mTrackers.containsKey(trackerId)) {
      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
      Tracker t;
      if (trackerId == TrackerName.APP_TRACKER)
        t = analytics.newTracker(R.xml.app_tracker);
      else if (trackerId == TrackerName.GLOBAL_TRACKER)
        t = analytics.newTracker(PROPERTY_ID);
      else
        t = analytics.newTracker(R.xml.ecommerce_tracker);
      mTrackers.put(trackerId, t);
    }
    return mTrackers.get(trackerId);
  }

}

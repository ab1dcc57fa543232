/*
 * Loads fonts from the app's assets and keeps each one in a static map keyed by asset path, so
 * every later request for that path, from any caller, gets the same loaded object.
 */
package orb.health.app.healthapp.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

/**
 * Helper class for caching typefaces loaded from assets
 *
 */
public class Typefaces {
    private static final String TAG = "Typefaces";

    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface get(Context c, String assetPath) {
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(),
                            assetPath);
                    cache.put(assetPath, t);
                } catch (Exception e) {
                    Log.e(TAG, "Could not get typeface '" + assetPath
                            + "' because " + e.getMessage());
                    // A failed load is logged and not cached, so the next call for that path tries
                    // again.
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}

/*
 * Creates a single Volley RequestQueue on the first getInstance call and returns it on every later
 * call. Each added request gets the caller's tag, so Volley can cancel requests with that tag as a
 * group.
 */
package server;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, and the retry settings its requests use.
 */
public class HttpRequestVolley {
	/**
	 * Timeout in milliseconds for the requests that use it; passed to DefaultRetryPolicy with one
	 * retry and multiplier 1, the retry's timeout grows to 30000 + 30000 × 1 = 60000 ms.
	 */
	public static final int MY_TIMEOUT = 30000;
	public static final int MY_DEFAULT_MAX_RETRIES = 1;
	public static final float MY_DEFAULT_BACKOFF_MULT = 1f;

	private static HttpRequestVolley mInstance;
	private RequestQueue mRequestQueue;

	private HttpRequestVolley(Context context) {
		// The queue uses the application context, so the singleton does not keep an Activity
		// alive.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized HttpRequestVolley getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new HttpRequestVolley(context);
		}
		return mInstance;
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(tag);
		mRequestQueue.add(req);
	}
}

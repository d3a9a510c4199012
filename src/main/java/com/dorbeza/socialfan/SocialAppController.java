/*
 * onCreate stores the application in a static field so getInstance can reach it from anywhere. The
 * queue is built on the first add, from the application context, so it outlives any single screen.
 * Each request is tagged so cancelPendingRequests can drop one screen's requests together.
 */
package com.dorbeza.socialfan;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that every screen adds its requests to.
 */
public class SocialAppController extends Application {

    private static SocialAppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns this field, so callers depend on the application's onCreate having
        // run.
        mInstance = this;
    }

    public static synchronized SocialAppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The queue is created on the first request and then reused, using the application context
        // rather than an activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        req.setTag(tag);
        mRequestQueue.add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Does nothing when no request has been queued yet.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}

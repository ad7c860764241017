/*
 * Volley success listener whose base behaviour only closes the progress dialog; subclasses handle
 * the answer itself.
 */
package com.zenvolio.core.network.restful.api;

import android.content.Context;

import com.android.volley.Response;
import com.zenvolio.core.activity.SuperActivity;

/** Closes the progress dialog that the request opened; subclasses read the answer after super. */
public class MyResponseListener<T> implements Response.Listener<T> {
    private final Context context;
    private final boolean showProgress;

    /**
     * Defaults to assuming the request showed progress.
     */
    public MyResponseListener(Context context) {
        this(context, true);
    }

    public MyResponseListener(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    public void onResponse(T response) {
        // The answer itself is not inspected here.
        if (showProgress && context instanceof SuperActivity) {
            ((SuperActivity) context).dismissProgress();
        }
    }
}

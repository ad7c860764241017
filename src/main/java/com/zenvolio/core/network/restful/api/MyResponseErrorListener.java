/*
 * Volley error listener that closes the progress dialog when one was opened and always shows a
 * fixed failure toast.
 */
package com.zenvolio.core.network.restful.api;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.util.BaseUtils;

/** Closes the progress dialog and tells the user that the network failed. */
public class MyResponseErrorListener implements Response.ErrorListener {
    private final Context context;
    private final boolean showProgress;

    /**
     * Defaults to assuming the request showed progress.
     */
    public MyResponseErrorListener(Context context) {
        this(context, true);
    }

    public MyResponseErrorListener(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismisses only when the request opened a progress dialog and the context is a
        // SuperActivity.
        if (showProgress && context instanceof SuperActivity) {
            ((SuperActivity) context).dismissProgress();
        }
        // Shown on every error, ParseError included, whatever showProgress is.
        BaseUtils.showToast(context, "网络连接失败");
    }
}

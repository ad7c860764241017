/*
 * Base fragment that takes its host activity on attach and forwards requests to that activity.
 */
package com.zenvolio.core.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;

/** Base of the screens' fragments: the host activity, its inflater and its request queue. */
public class SuperFragment extends Fragment implements View.OnClickListener {
    protected SuperActivity activity;
    protected View rootView;
    protected LayoutInflater layoutInflater;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SuperActivity, or this cast throws when the fragment attaches.
        activity = (SuperActivity) context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Usable only after onAttach, since activity is null before it.
     */
    public void executeRequest(ApiRequest request) {
        activity.executeRequest(request);
    }

    public void executeRequest(ApiRequest request, boolean showProgress) {
        activity.executeRequest(request, showProgress);
    }

    /**
     * Empty default so subclasses can register this as a click listener and override only what
     * they handle.
     */
    @Override
    public void onClick(View v) {
    }
}

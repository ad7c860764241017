/*
 * Gives every screen the interest id it is bound to, read once in onCreate, plus one request queue
 * shared by all screens. Requests go out through executeRequest, which can first show a single
 * reused progress dialog; showing and dismissing it always run on the main thread, either inline
 * or posted. checkPermissions asks only for what is missing, and the result callback reports a
 * refusal through the overridable noPermissionBack. setContentView(int) funnels into
 * setContentView(View), so a subclass can wrap the content in one place.
 */
package com.zenvolio.core.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;

/** Base of every screen: the interest it is bound to, the request queue, the progress dialog and runtime permissions. */
public class SuperActivity extends FragmentActivity {
    /** Intent extra that binds a screen to an interest id; without it the default setting applies. */
    public static final String EXTRA_BIND_IID = "bind_iid";
    /**
     * Marks the requests made by checkPermissions, so results with other codes pass through
     * untouched.
     */
    private static final int REQUEST_PERMISSIONS = 0x7f01;
    /**
     * Static, so all screens share one queue, built on first use.
     */
    private static RequestQueue requestQueue;

    protected String TAG = getClass().getSimpleName();
    protected long bindIid;
    protected LayoutInflater layoutInflater;
    protected View rootView;
    protected boolean changeStatusBar;
    protected String[] needPermissions = {};
    /**
     * Read only in onCreate, so changing it later has no effect on the window.
     */
    private boolean statusBarTransparent;
    private ProgressDialog progressDialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the stored default applies, or 1000 if none is stored.
        bindIid = getIntent().getLongExtra(EXTRA_BIND_IID, BaseApplication.getDefaultIid());
        layoutInflater = LayoutInflater.from(this);
        if (statusBarTransparent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent drops the root's layout_ attributes; going through
        // setContentView(View) lets a subclass override wrap the view.
        setContentView(layoutInflater.inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        rootView = view;
        super.setContentView(view);
    }

    public long getBindIid() {
        return bindIid;
    }

    public String getActivityClass() {
        return getClass().getName();
    }

    /** Set before super.onCreate: the status bar is drawn over (translucent). */
    protected void shouldStatusBarTransparent(boolean transparent) {
        statusBarTransparent = transparent;
    }

    public boolean isChangeStatusBar() {
        return changeStatusBar;
    }

    /**
     * Synchronized because executeRequest may be called off the main thread, so two first calls
     * cannot build two queues.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // One network thread: answers come in the order the requests went out, so an older answer
            // (e.g. a live's item list after one of several publishes) never replaces a newer one.
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1);
            // A Volley queue sends nothing until it is started.
            requestQueue.start();
        }
        return requestQueue;
    }

    public void executeRequest(ApiRequest request) {
        executeRequest(request, true);
    }

    /** Queues the request; may be called off the main thread. */
    public void executeRequest(ApiRequest request, boolean showProgress) {
        if (showProgress) {
            showProgress();
        }
        getRequestQueue().add(request);
    }

    public void showProgress() {
        showProgressPercent(null);
    }

    public void showProgressPercent(final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // No dialog is created or shown for a screen that is already closing.
                if (isFinishing()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(SuperActivity.this);
                }
                // The one dialog is reused; a second call only swaps the message, for example from
                // the default "加载中..." for a null text to the given text.
                progressDialog.setMessage(text == null ? "加载中..." : text);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        });
    }

    public void dismissProgress() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the work runs at once, keeping its order with the caller's next
        // steps; on any other thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Asks for the permissions of the list that are not granted yet. */
    protected void checkPermissions(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With everything already granted no request is made, so onRequestPermissionsResult is not
        // called for it.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            for (int result : grantResults) {
                // The first refusal calls noPermissionBack once and stops; an empty result array,
                // which arrives when the request is interrupted, triggers nothing.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    noPermissionBack();
                    return;
                }
            }
        }
    }

    /** Called when a permission the screen needs is missing or was refused. */
    public void noPermissionBack() {
        BaseUtils.showToast(this, "缺少必要的权限");
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away, so the dialog's window is not leaked.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}

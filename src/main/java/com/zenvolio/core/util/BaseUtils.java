/*
 * Static helpers for toasts, the keyboard, the status bar height, image URLs, coordinates,
 * background tasks, media scanning and upload keys; the only shared state is the Random used for
 * keys.
 */
package com.zenvolio.core.util;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;
import java.util.Random;

public class BaseUtils {
    private static final Random RANDOM = new Random();

    public static void showToast(final Context context, final String text) {
        // Off the main thread the call re-posts itself to the main looper, because a Toast is
        // shown from the main thread here.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, text);
                }
            });
            return;
        }
        // The application context is used so the toast does not hold on to the calling activity.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void hideKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimension by name; 0 when the resource is not
        // found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The URL of the image scaled to w x h by the image store. */
    public static String transformImageUrl(String url, int w, int h) {
        // Local paths and URLs that already carry a query come back unchanged, so a resize is
        // never appended twice; an http(s) URL ending in a.jpg with w 200, h 100 gets
        // ?x-oss-process=image/resize,w_200,h_100 appended.
        if (!isFingerUrl(url) || url.contains("?")) {
            return url;
        }
        return url + "?x-oss-process=image/resize,w_" + w + ",h_" + h;
    }

    public static String assemblyLatLng(LatLng latLng) {
        // Locale.US keeps the decimal point a dot; six decimals, so latitude 31.2304 and longitude
        // 121.4737 become "31.230400,121.473700".
        return String.format(Locale.US, "%.6f,%.6f", latLng.latitude, latLng.longitude);
    }

    @SuppressWarnings("unchecked")
    public static void executeAsyncTask(AsyncTask task, Object... params) {
        // The thread pool executor lets tasks run in parallel rather than one after another on
        // AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static void notifyScanFile(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }

    /** True when the path is already a remote address rather than a local file. */
    public static boolean isFingerUrl(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /** A new object key for an upload by the role. */
    public static String generateUniqueKey(long roleId) {
        // Key is the role id, current milliseconds and a random number below 100000, as in
        // 42_<millis>_1234; two keys made in the same millisecond differ only if their random
        // parts do.
        return roleId + "_" + System.currentTimeMillis() + "_" + RANDOM.nextInt(100000);
    }
}

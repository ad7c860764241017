package com.zenvolio.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Test helpers: the in-process backend, the stored sign-in, and waiting on the main looper. */
public final class TestEnv {
    public static final long IID = 1000;
    public static final long ROLE_ID = 11;
    private static StubServer server;

    private TestEnv() {
    }

    /** The backend (started once), emptied, with the app's settings pointing at it and a user signed in. */
    public static synchronized StubServer server() throws Exception {
        if (server == null) {
            server = StubServer.start(0, null);
        }
        server.store.clear();
        // Each test has a new application: drop the broadcast hub (and its receivers) of the last one.
        Field hub = LocalBroadcastManager.class.getDeclaredField("mInstance");
        hub.setAccessible(true);
        hub.set(null, null);
        settings().edit()
                .putString(BaseApplication.KEY_SERVER_URL, server.baseUrl())
                .putString(BaseApplication.KEY_OSS_ENDPOINT, server.ossEndpoint())
                .commit();
        signIn();
        return server;
    }

    public static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(BaseApplication.SETTINGS, 0);
    }

    public static void signIn() {
        settings().edit()
                .putLong(BaseApplication.KEY_USER_ID, 1)
                .putString(BaseApplication.KEY_ACCESS_TOKEN, "token-1")
                .putString(BaseApplication.KEY_ROLES, "[{\"id\":" + ROLE_ID + ",\"interestId\":" + IID
                        + ",\"nickname\":\"小明\",\"imgPath\":\"\"}]")
                .commit();
    }

    public static void signOut() {
        settings().edit().remove(BaseApplication.KEY_USER_ID).remove(BaseApplication.KEY_ROLES).commit();
    }

    /** Runs the main looper until the condition holds (10 s at most); false if it never did. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}

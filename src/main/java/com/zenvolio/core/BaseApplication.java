package com.zenvolio.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.zenvolio.core.bean.UserRole;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.List;

/**
 * Application-wide state. Sign-in is a service that is not rebuilt here: the signed-in user, its
 * token and its roles come from the stored settings (file {@link #SETTINGS}); with no user stored
 * the app runs as a guest. The server's base address and the other machine settings live there too.
 */
public class BaseApplication extends Application {

    public static final String SETTINGS = "app_settings";
    public static final String KEY_SERVER_URL = "server_url";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_ROLES = "roles";
    public static final String KEY_DEFAULT_IID = "default_iid";
    public static final String KEY_OSS_ENDPOINT = "oss_endpoint";

    private static BaseApplication instance;

    /** false while a landscape video plays (width > height), true otherwise. */
    public static boolean orientation = true;
    /** Playback position in ms that a video resumes from. */
    public static int currentPosition;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static SharedPreferences getSettings() {
        return instance.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    /** The base address of the backend, ending with "/". */
    public static String getServerUrl() {
        String url = getSettings().getString(KEY_SERVER_URL, "http://localhost:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    public static long getDefaultIid() {
        return getSettings().getLong(KEY_DEFAULT_IID, 1000);
    }

    public static String getAccessToken() {
        return getSettings().getString(KEY_ACCESS_TOKEN, "");
    }

    public static long getLoginUserId() {
        return getSettings().getLong(KEY_USER_ID, 0);
    }

    public static String getUserIdString() {
        return String.valueOf(getLoginUserId());
    }

    public static List<UserRole> getRoles() {
        String json = getSettings().getString(KEY_ROLES, null);
        if (json == null || getLoginUserId() == 0) {
            return null;
        }
        return MyGsonUtils.gson.fromJson(json, new TypeToken<List<UserRole>>() {
        }.getType());
    }

    /**
     * The signed-in user's role for the interest iid. A guest, or a user with no role for iid, gets a
     * role with no id (0) and an empty name and image; that signs nobody in ({@code GuestUtils.isGuest()}).
     */
    public static UserRole getCurrentUserRole(long iid) {
        List<UserRole> roles = getRoles();
        if (roles != null) {
            for (UserRole role : roles) {
                if (role.getInterestId() == iid) {
                    return role;
                }
            }
        }
        return new UserRole(iid);
    }

    public static long getRoleIdByInterestId(long iid) {
        return getCurrentUserRole(iid).getId();
    }
}

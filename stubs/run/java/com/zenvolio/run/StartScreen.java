// The start command's launcher (see README): starts the backend stand-in, stores a sign-in, runs one
// activity under Robolectric (the Android host) and prints what its screen shows.
package com.zenvolio.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * -Dstart.activity=class name (default IndexActivity), -Dstart.extras="key=value;key=long:5;key=int:2;
 * key=bool:true;key=double:1.5;key=strings:a,b", -Dstart.data=data file for the backend,
 * -Dstart.guest=true to run signed out, -Dstart.notices=N unread notices for the signed-in role, -Dstart.seconds=how long the screen runs (default 3).
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void run() throws Exception {
        String data = System.getProperty("start.data", "");
        StubServer server = StubServer.start(0, data.isEmpty() ? null : data);
        SharedPreferences.Editor settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences(BaseApplication.SETTINGS, 0).edit()
                .putString(BaseApplication.KEY_SERVER_URL, server.baseUrl())
                .putString(BaseApplication.KEY_OSS_ENDPOINT, server.ossEndpoint());
        if (!Boolean.getBoolean("start.guest")) {
            settings.putLong(BaseApplication.KEY_USER_ID, 1)
                    .putString(BaseApplication.KEY_ACCESS_TOKEN, "token-1")
                    .putString(BaseApplication.KEY_ROLES,
                            "[{\"id\":11,\"interestId\":1000,\"nickname\":\"小明\",\"imgPath\":\"\"}]");
        }
        settings.commit();
        for (int i = Integer.getInteger("start.notices", 0); i > 0; i--) {
            NotifyCenterHandler.getInstance().save(new DbNotifyBean(), 11);
        }
        System.out.println("backend stand-in at " + server.baseUrl());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(
                System.getProperty("start.activity", "com.zenvolio.app.activity.IndexActivity")));
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            if (pair.contains("=")) {
                putExtra(intent, pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        @SuppressWarnings("unchecked")
        ActivityController<Activity> controller = Robolectric.buildActivity(
                (Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 3);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Activity activity = controller.get();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(activity.getWindow().getDecorView(), "");
        server.stop();
    }

    private static void putExtra(Intent intent, String key, String value) {
        if (value.startsWith("long:")) {
            intent.putExtra(key, Long.parseLong(value.substring(5)));
        } else if (value.startsWith("int:")) {
            intent.putExtra(key, Integer.parseInt(value.substring(4)));
        } else if (value.startsWith("bool:")) {
            intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
        } else if (value.startsWith("double:")) {
            intent.putExtra(key, Double.parseDouble(value.substring(7)));
        } else if (value.startsWith("strings:")) {
            intent.putExtra(key, value.substring(8).split(","));
        } else {
            intent.putExtra(key, value);
        }
    }

    /** One line a shown view: its class, id, and text or whether it has an image. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof TextureMapView) {
            line.append(" markers: ").append(((TextureMapView) view).getMap().getMarkers().size());
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            line.append(" [image]");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}

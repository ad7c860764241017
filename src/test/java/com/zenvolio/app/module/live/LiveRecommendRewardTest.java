package com.zenvolio.app.module.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.*;

import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app3041.R;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.activity.RecommendListActivity;
import com.zenvolio.stubserver.StubServer;
import com.zenvolio.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class LiveRecommendRewardTest {
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private StubServer server;
    private Map<String, Object> live = new HashMap<>();

    private ActivityController<LiveContentListActivity> open(String recomnds) throws Exception {
        server = TestEnv.server();
        live.putAll(map("id", 5, "rid", TestEnv.ROLE_ID, "title", "小明的直播", "recomnds", recomnds));
        server.store.add("lives", live);
        ActivityController<LiveContentListActivity> controller = Robolectric.buildActivity(LiveContentListActivity.class,
                LiveContentListActivity.newIntent(RuntimeEnvironment.getApplication(), 5)).setup();
        assertTrue(TestEnv.waitFor(() -> controller.get().findViewById(R.id.ivRecommend).isShown()));
        return controller;
    }

    @Test
    public void ownerAddsUpToSixRecommendationsAndRemovesOne() throws Exception {
        LiveContentListActivity activity = open("[{\"key\":\"k1\"},{\"key\":\"k2\"},{\"key\":\"k3\"},{\"key\":\"k4\"},{\"key\":\"k5\"}]").get();
        server.store.add("business_items", map("key", "b1", "name", "登山杖"));

        activity.findViewById(R.id.ivRecommend).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(103, started.requestCode);
        RecommendListActivity list = Robolectric.buildActivity(RecommendListActivity.class, started.intent).setup().get();
        ListView listView = list.findViewById(R.id.recommendListView);
        assertTrue(TestEnv.waitFor(() -> listView.getAdapter().getCount() == 1));
        listView.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertTrue(TestEnv.waitFor(() -> String.valueOf(live.get("recomnds")).contains("\"key\":\"b1\"")));
        assertEquals("推荐添加成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ivRecommend).performClick();
        assertEquals("推荐数量不能超过6个", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ListView recommends = activity.findViewById(R.id.recommendItemList);
        assertEquals(6, recommends.getAdapter().getCount());
        recommends.getAdapter().getView(0, null, recommends).findViewById(R.id.businessDel).performClick();
        assertTrue(TestEnv.waitFor(() -> !String.valueOf(live.get("recomnds")).contains("k1")));
        assertEquals("推荐删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(5, recommends.getAdapter().getCount());
    }

    @Test
    public void rewardCreatesOrderAndEndsUnpaidUnlessPaid() throws Exception {
        ActivityController<LiveContentListActivity> controller = open("");
        LiveContentListActivity activity = controller.get();
        LiveItem sender = MyGsonUtils.gson.fromJson("{\"senderId\":22}", LiveItem.class);

        activity.rewardDialog(sender);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rewardAmount5).performClick();
        assertTrue(TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        Map<String, Object> order = server.store.first("orders", o -> true);
        assertEquals(13, order.get("type"));
        assertEquals("22", order.get("keys"));
        assertEquals(5.0, order.get("fee"));
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        activity.rewardDialog(sender);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rewardOther).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup buttons = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        buttons.getChildAt(1).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) content.getChildAt(1)).setText("0.5");
        buttons.getChildAt(1).performClick();
        assertTrue(TestEnv.waitFor(() -> server.store.find("orders", o -> Double.valueOf(0.5).equals(o.get("fee"))).size() == 1));
        activity.call(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}

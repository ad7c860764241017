/*
 * Covers the live content screen against a stub server. open() seeds live 7 with 25 text items and
 * optional comments, starts the activity and waits for its first page of 10 items. list() reads
 * the activity's private item list by reflection, so paging, jumping and anchor filtering are
 * checked on the data the screen holds rather than on its views. Each test then drives one toolbar
 * or layer action and checks the views, toasts or store records it should change. tearDown
 * destroys the activity to end its polling.
 */
package com.zenvolio.app.module.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.activity.LiveCreateActivity;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app3041.R;
import com.zenvolio.stubserver.StubServer;
import com.zenvolio.testing.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveContentListTest {
    private StubServer server;
    private ActivityController<LiveContentListActivity> screen;

    @After
    public void tearDown() {
        screen.destroy(); // stops its 5 s poll
    }

    private static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Live 7 of owner rid with 25 items (alternating senders 11 and 12) and n comments (the first an ask). */
    private LiveContentListActivity open(long rid, int type, int comments) throws Exception {
        // Anchors 11 named A and 12 named B, matching the two senders of the seeded items.
        return open(rid, type, comments, "[{\"rid\":11,\"img\":\"\",\"name\":\"A\"},{\"rid\":12,\"img\":\"\",\"name\":\"B\"}]");
    }

    private LiveContentListActivity open(long rid, int type, int comments, String anchors) throws Exception {
        server = TestEnv.server();
        server.store.add("lives", rec("id", 7, "rid", rid, "type", type, "title", "周末徒步", "poster", "", "anchors", anchors));
        // Item i (ids 100 to 124) alternates between senders 11 and 12 and has createTime 1000 *
        // (i + 1), so the oldest item is at 1000 and the newest at 25000.
        for (int i = 0; i < 25; i++)
            server.store.add("live_items", rec("id", 100 + i, "liveId", 7, "senderId", 11 + i % 2, "type", 1,
                    "content", "{\"text\":\"第" + i + "条\"}", "createTime", 1000L * (i + 1)));
        // Comment i has ctime 1000 * (i + 1). Only comment 0 gets subKeyPoint "1", the same mark
        // the ask test expects on a newly sent ask.
        for (int i = 0; i < comments; i++)
            server.store.add("comments", rec("keyPoint", "live_7", "comment", "评" + i, "ctime", 1000L * (i + 1),
                    "subKeyPoint", i == 0 ? "1" : null));
        Intent it = LiveContentListActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), 7);
        LiveContentListActivity a = (screen = Robolectric.buildActivity(LiveContentListActivity.class, it)).setup().get();
        // Every open waits for the first page of 10 items.
        assertTrue(TestEnv.waitFor(() -> list(a).size() == 10));
        return a;
    }

    @SuppressWarnings("unchecked")
    private static List<LiveItem> list(LiveContentListActivity a) {
        try {
            // Reflection errors become an AssertionError, so the test fails at this point.
            java.lang.reflect.Field f = LiveContentListActivity.class.getDeclaredField("list");
            f.setAccessible(true);
            return (List<LiveItem>) f.get(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int leftIcon(Activity a, int id) {
        // Index 0 of the compound drawables is the left one, and its shadow tells which resource
        // it was loaded from.
        return shadowOf(((TextView) a.findViewById(id)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void opensWithItemsPagingAnchorsAndBullets() throws Exception {
        // Owner 11, type 2 and four comments: the counter reads 4 and rightIcon2 is shown.
        LiveContentListActivity a = open(11, 2, 4);
        assertEquals("周末徒步", text(a, R.id.appBarTitle));
        assertEquals("4", text(a, R.id.tvComment));
        assertEquals(R.drawable.live_content_toolbar_icon_collect_normal, leftIcon(a, R.id.tvFavorite));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rightIcon2).getVisibility());
        // The first page starts from the oldest item, createTime 1000.
        assertEquals(1000, list(a).get(0).getCreateTime());
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recyclerView);
        rv.scrollBy(0, 100000); // forward: the next 10
        // Items 11 to 20 are appended, so index 19 has createTime 20000.
        assertTrue(TestEnv.waitFor(() -> list(a).size() == 20 && list(a).get(19).getCreateTime() == 20000));
        a.findViewById(R.id.ivAfter).performClick(); // jump to the newest
        // The newest page holds items 16 to 25, so index 9 is at 25000.
        assertTrue(TestEnv.waitFor(() -> list(a).size() == 10 && list(a).get(9).getCreateTime() == 25000));
        rv.scrollBy(0, -100000); // back: the 10 before
        // Items 6 to 15 are prepended, so index 0 is at 6000.
        assertTrue(TestEnv.waitFor(() -> list(a).size() == 20 && list(a).get(0).getCreateTime() == 6000));
        LinearLayout strip = (LinearLayout) a.findViewById(R.id.llManager);
        // The two anchors in the JSON give the strip three children.
        assertEquals(3, strip.getChildCount());
        strip.getChildAt(2).performClick(); // anchor 12 only
        assertTrue(TestEnv.waitFor(() -> !list(a).isEmpty() && list(a).stream().allMatch(i -> i.getSenderId() == 12)));
        assertTrue(TestEnv.waitFor(() -> a.findViewById(R.id.bulletLayout).getVisibility() == View.VISIBLE));
        // Comment 0 is the ask; the bullets expected are the texts of comments 3 and 1.
        assertEquals("评3", text(a, R.id.tvBullet2));
        assertEquals("评1", text(a, R.id.tvBullet));
    }

    @Test
    public void aSeveralAnchorsLiveWithoutAnchorsOpens() throws Exception {
        // Owner 99, no comments and null anchors: the screen must still load its title and hide
        // scrollView.
        LiveContentListActivity a = open(99, 2, 0, null);
        assertTrue(TestEnv.waitFor(() -> "周末徒步".equals(text(a, R.id.appBarTitle))));
        assertEquals(View.GONE, a.findViewById(R.id.scrollView).getVisibility());
    }

    @Test
    public void commentLayerAddsAskCommentAndBackCloses() throws Exception {
        LiveContentListActivity a = open(99, 1, 1);
        a.findViewById(R.id.tvComment).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.commentLayout).getVisibility());
        TextView input = (TextView) a.findViewById(R.id.liveCommentInput);
        android.widget.GridView grid = a.findViewById(R.id.gridView);
        // Two emoji picks followed by one backspace leave only the text of the first pick.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        a.findViewById(R.id.emojis_backspace).performClick();
        assertEquals("\uD83D\uDE00", input.getText().toString());
        ((android.widget.CheckBox) a.findViewById(R.id.liveCommentAsk)).setChecked(true);
        // With ask checked, the sent comment is stored with subKeyPoint "1", and the counter goes
        // from 1 to 2.
        a.findViewById(R.id.liveCommentSend).performClick();
        assertTrue(TestEnv.waitFor(() -> "2".equals(text(a, R.id.tvComment))));
        assertTrue(TestEnv.waitFor(() -> ((android.widget.ListView) a.findViewById(R.id.liveCommentList)).getCount() == 2));
        assertEquals("1", server.store.first("comments", r -> "\uD83D\uDE00".equals(r.get("comment"))).get("subKeyPoint"));
        // Back closes the open comment layer rather than the screen.
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.commentLayout).getVisibility());
    }

    @Test
    public void collectSetsPressedIcon() throws Exception {
        LiveContentListActivity a = open(99, 1, 0);
        // Collecting adds one collects record and switches the icon to the pressed one.
        a.findViewById(R.id.tvFavorite).performClick();
        assertTrue(TestEnv.waitFor(() -> leftIcon(a, R.id.tvFavorite) == R.drawable.live_content_toolbar_icon_collect_pressed));
        assertEquals(1, server.store.all("collects").size());
    }

    @Test
    public void shareOffersTheCardAndFailsWithoutWeChat() throws Exception {
        LiveContentListActivity a = open(99, 1, 0);
        // rightIcon opens a share chooser titled with the live's title. Its first target is
        // expected to fail with a toast in this environment.
        a.findViewById(R.id.rightIcon).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("分享到: [我推荐]周末徒步", dialog.getTitle().toString());
        dialog.clickOnItem(0);
        assertTrue(TestEnv.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void settingsEditTitleAndReload() throws Exception {
        LiveContentListActivity a = open(11, 1, 0);
        // Owner 11 opens settings through rightIcon2, which is started for a result. The create
        // screen comes up filled with the current title.
        a.findViewById(R.id.rightIcon2).performClick();
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        LiveCreateActivity c = Robolectric.buildActivity(LiveCreateActivity.class, next).setup().get();
        TextView title = (TextView) c.findViewById(R.id.liveCreateTitle);
        assertEquals("周末徒步", title.getText().toString());
        title.setText("夜爬");
        c.findViewById(R.id.liveCreateSave).performClick();
        assertTrue(TestEnv.waitFor(c::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // Returning the saved result makes the screen reload and show the new title.
        shadowOf(a).receiveResult(next, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertTrue(TestEnv.waitFor(() -> "夜爬".equals(text(a, R.id.appBarTitle))));
    }
}

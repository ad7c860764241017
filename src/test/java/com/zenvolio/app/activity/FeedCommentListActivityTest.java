/*
 * Drives the feed comment list against a stub server. comments() seeds records, open() starts the
 * activity and keeps its inner ListView, and rows() and footer() read the adapter that this
 * ListView wraps with header and footer views. A failure is forced by pointing the stored server
 * URL at an unreachable port, and the URL is restored before the next load through
 * onLastItemVisible or onRefresh. opened() reduces each started Intent to a string that can be
 * compared with a literal.
 */
package com.zenvolio.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvolio.app3041.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.stubserver.StubServer;
import com.zenvolio.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The role's comments, 20 a page by ctime; rows and titles open their item. */
@RunWith(RobolectricTestRunner.class)
public class FeedCommentListActivityTest {
    private StubServer server;
    private ListView list;

    private FeedCommentListActivity start(String... keyPoints) throws Exception {
        comments(keyPoints);
        return open();
    }

    /**
     * Seeds one comment per key point with ctime 1000 - i, so index 0 gets 1000 and index 25 gets
     * 975. Keys starting with x get rid 12 and the rest get rid 11. Only the rid 11 comments are
     * listed, which is why the first test expects 999 at the top.
     */
    private void comments(String... keyPoints) throws Exception {
        server = TestEnv.server();
        for (int i = 0; i < keyPoints.length; i++) {
            Map<String, Object> c = server.store.add("comments", new HashMap<String, Object>());
            c.put("rid", keyPoints[i].startsWith("x") ? 12 : 11);
            c.put("ctime", 1000 - i);
            c.put("keyPoint", keyPoints[i]);
            c.put("ext", "T" + i);
            c.put("comment", "评论" + i);
        }
    }

    private FeedCommentListActivity open() {
        FeedCommentListActivity activity = Robolectric.buildActivity(FeedCommentListActivity.class).setup().get();
        list = ((PullToRefreshListView) activity.findViewById(R.id.info_list)).getRefreshableView();
        return activity;
    }

    private ListAdapter rows() {
        // Unwrapping gives the count of comment rows alone, without the header or footer.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private String footer() {
        // The footer follows the headers and every row, so with one header and 20 rows it sits at
        // position 21. A GONE footer reads as the empty string.
        View view = list.getAdapter().getView(list.getHeaderViewsCount() + rows().getCount(), null, list);
        return view.getVisibility() == View.GONE ? "" : ((TextView) view.findViewById(R.id.loadingFooterText)).getText().toString();
    }

    private static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void pagesRetriesAFailedPageRefreshesAndShowsEmpty() throws Exception {
        // Key 0 has rid 12 and is dropped, which leaves 25 listed comments: a page of 20 and a
        // page of 5.
        String[] keys = new String[26];
        for (int i = 0; i < 26; i++) {
            keys[i] = i == 0 ? "x_1" : "feed_type_article_" + i;
        }
        FeedCommentListActivity activity = start(keys);
        assertTrue(TestEnv.waitFor(() -> rows().getCount() == 20));
        assertEquals(999, ((Comment) rows().getItem(0)).getCtime());
        assertEquals("", footer());

        String url = BaseApplication.getServerUrl();
        // Nothing listens on port 1, so the next page request fails. The real URL is kept so it
        // can be restored.
        TestEnv.settings().edit().putString(BaseApplication.KEY_SERVER_URL, "http://localhost:1/").commit();
        activity.onLastItemVisible();
        assertEquals("加载中...", footer());
        // Each poll idles 500 ms so the footer's delayed update after the failure can run. The 20
        // rows already loaded must survive it.
        assertTrue(TestEnv.waitFor(() -> { after(500); return footer().isEmpty(); }));
        assertEquals(20, rows().getCount());
        TestEnv.settings().edit().putString(BaseApplication.KEY_SERVER_URL, url).commit();
        activity.onLastItemVisible();
        // The same bottom trigger retries the failed page and adds the last 5 rows.
        assertTrue(TestEnv.waitFor(() -> rows().getCount() == 25));
        after(500);
        assertEquals("没有更多了", footer());

        // With every comment moved to rid 12 the refresh returns nothing, so the list must switch
        // to its empty view.
        server.store.all("comments").forEach(c -> c.put("rid", 12));
        activity.onRefresh(null);
        assertTrue(TestEnv.waitFor(() -> rows().getCount() == 0 && list.getEmptyView() != null));
        assertEquals("暂无评论", ((TextView) list.getEmptyView().findViewById(R.id.emptyListText)).getText());
        assertTrue(list.getEmptyView().isShown());
    }

    @Test
    public void rowsAndTitlesOpenTheirItem() throws Exception {
        FeedCommentListActivity activity = start("feed_type_video_5", "feed_type_note_7", "feed_type_mate_9");
        assertTrue(TestEnv.waitFor(() -> rows().getCount() == 3));
        String[] titles = {"视频：T0", "笔记：T1", "原文：T2"};
        String[] rowOpens = {"VideoPlayNewVersionActivity 5", "ComCommentActivity 7 1", "ComCommentActivity 9 2"};
        String[] titleOpens = {"VideoPlayNewVersionActivity 5", "OutdoorsDetailActivity 7 1", null};
        for (int i = 0; i < 3; i++) {
            TextView title = (TextView) rows().getView(i, null, list).findViewById(R.id.tvArticleTitle);
            assertEquals(titles[i], title.getText().toString());
            // The position counts header views. Each Intent is taken right after its click, so the
            // next assertion sees only the title's Intent.
            list.performItemClick(null, list.getHeaderViewsCount() + i, i);
            assertEquals(rowOpens[i], opened(shadowOf(activity).getNextStartedActivity()));
            title.performClick();
            assertEquals(titleOpens[i], opened(shadowOf(activity).getNextStartedActivity()));
        }

        // Opens comments the way the note row's Intent did (id 7, load_type 1). Only comment index
        // 1, seeded for feed_type_note_7, belongs there.
        Intent note = new Intent().putExtra("id", "7").putExtra("load_type", 1);
        ListView comments = (ListView) Robolectric.buildActivity(ComCommentActivity.class, note).setup().get()
                .findViewById(R.id.comCommentList);
        assertTrue(TestEnv.waitFor(() -> comments.getCount() == 1));
        assertEquals("null：评论1", comments.getAdapter().getItem(0));
    }

    @Test
    public void aFailedFirstLoadIsRetriedAtTheBottom() throws Exception {
        comments("feed_type_video_5", "feed_type_note_7");
        String url = BaseApplication.getServerUrl();
        TestEnv.settings().edit().putString(BaseApplication.KEY_SERVER_URL, "http://localhost:1/").commit();
        FeedCommentListActivity activity = open();
        // A failed first load still installs the empty view, and the bottom trigger must then
        // fetch page one.
        assertTrue(TestEnv.waitFor(() -> list.getEmptyView() != null));
        after(500);
        TestEnv.settings().edit().putString(BaseApplication.KEY_SERVER_URL, url).commit();
        activity.onLastItemVisible();
        assertTrue(TestEnv.waitFor(() -> rows().getCount() == 2));
        after(500);
        assertEquals("没有更多了", footer());
    }

    /**
     * Yields the target's simple class name plus its room_number extra, or else its id extra and
     * load_type, falling back to type and then 0. For example, an Intent to ComCommentActivity
     * with id 7 and load_type 1 gives "ComCommentActivity 7 1", and null gives null.
     */
    private static String opened(Intent it) {
        return it == null ? null : it.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + (it.hasExtra("room_number")
                ? it.getStringExtra("room_number") : it.getStringExtra("id") + " " + it.getIntExtra("load_type", it.getIntExtra("type", 0)));
    }
}

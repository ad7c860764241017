/*
 * Robolectric tests of the map home screen and the self map screen, run against a StubServer whose
 * 'bubbles', 'recommends' and 'banners' collections each test fills before calling start. start
 * builds the activity and keeps its map view and BaiduMap, which the helpers markers, tap and next
 * then use, so start must run before any of them. setUp stores a device location in settings, and
 * the locate button and address checks compare against it. Marker counts, list sizes and
 * visibility are polled with TestEnv.waitFor rather than read once, since the screens fill them in
 * after start returns.
 */
package com.zenvolio.app.module.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.module.map.activity.SelfMapActivity;
import com.zenvolio.app.view.common.CloudDrawable;
import com.zenvolio.app3041.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.stubserver.StubServer;
import com.zenvolio.testing.TestEnv;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GlobalMapTest {
    /**
     * Expected toast text for actions a screen does not route: aid 102 marquee items, the second
     * banner (aid 101) and a bubble with aid 100 and dtype 1.
     */
    private static final String OTHER = "暂未支持其他类型跳转";
    private StubServer server;
    private Activity activity;
    private View mapView;
    private BaiduMap map;

    /**
     * Builds a map from alternating key and value arguments, e.g. m("a", 1, "b", 2) gives {a=1,
     * b=2}. Keys must be Strings, an odd count throws ArrayIndexOutOfBoundsException on the last
     * key, and a repeated key keeps its last value.
     */
    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    /** A bubble at the device's spot (GCJ-02). */
    private void bubble(int aid, int dtype, String did, int type, long rid) {
        // Each call appends one record to 'bubbles', so two calls with different did values give
        // two markers once the map reloads. stringID and did both take the did argument, and aid
        // with dtype decides which screen a tap on the marker opens.
        server.store.add("bubbles", m("stringID", did, "location", m("lat", 22.5431, "lon", 114.0579), "num", 2,
                "action", m("aid", aid, "p", m()), "did", did, "dtype", dtype, "type", type, "rid", rid));
    }

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        // Coordinates are stored as strings, and the locate check below expects latitude 22.5491
        // back. commit writes synchronously, so the activity started later reads them.
        TestEnv.settings().edit().putString("location_lat", "22.5491").putString("location_lng", "114.0644")
                .putString("location_addr", "x").commit();
    }

    private void start(Class<? extends Activity> screen, Intent intent) {
        // setup() takes the activity through create, start and resume, so the map view exists when
        // it is looked up.
        activity = Robolectric.buildActivity(screen, intent).setup().get();
        mapView = v(R.id.mapView);
        // The cast requires R.id.mapView to be a TextureMapView in both IndexActivity's and
        // SelfMapActivity's layouts, otherwise it throws ClassCastException.
        map = ((TextureMapView) mapView).getMap();
    }

    private View v(int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns waitFor's result for an exact count of n, and callers assert on it; a count that
     * passes n and never comes back to it gives false.
     */
    private boolean markers(int n) {
        return TestEnv.waitFor(() -> map.getMarkers().size() == n);
    }

    private Intent next() {
        // Robolectric removes the intent it returns, so each call consumes one start and returns
        // null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void tap(int x, int y) {
        // A down and an up at the same point with zero times, which the tests rely on being
        // handled as a single click.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The result is ignored; the call gives the click's handling a chance to run before the
        // caller checks the outcome.
        TestEnv.waitFor(() -> true);
    }

    @Test
    public void markersFromServerReloadOnZoomAndRefreshAfterFailure() {
        bubble(100, 12, "1", 1, 5);
        // The server URL points at an unreachable port first, so the first load fails and the
        // retry button switchMap4 appears; the URL is switched to the stub before the retry click.
        TestEnv.settings().edit().putString(BaseApplication.KEY_SERVER_URL, "http://localhost:1/").commit();
        start(IndexActivity.class, null);
        assertTrue(TestEnv.waitFor(() -> v(R.id.switchMap4).getVisibility() == View.VISIBLE));
        TestEnv.settings().edit().putString(BaseApplication.KEY_SERVER_URL, server.baseUrl()).commit();
        v(R.id.switchMap4).performClick();
        assertTrue(markers(1));
        assertEquals(View.GONE, v(R.id.switchMap4).getVisibility());
        // A second bubble plus a zoom change is expected to trigger a reload, so the count goes
        // from 1 to 2.
        bubble(100, 12, "2", 1, 5);
        map.animateMapStatus(MapStatusUpdateFactory.zoomTo(15));
        assertTrue(markers(2));
    }

    @Test
    public void suggestionTapMovesTheMapAndClearEmptiesTheField() {
        start(IndexActivity.class, null);
        EditText search = (EditText) v(R.id.searchEt);
        // Typing fills the suggestion list, and exactly one suggestion is expected; tapping it
        // centres the map on latitude 22.539263, within 1e-6.
        search.setText("会展");
        ListView list = (ListView) v(R.id.searchList);
        assertTrue(TestEnv.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() == 1));
        list.performItemClick(null, 0, 0);
        assertEquals(22.539263, map.getMapStatus().target.latitude, 1e-6);
        search.setText("x");
        v(R.id.delEdit).performClick();
        assertEquals("", search.getText().toString());
    }

    @Test
    public void marqueeOpensAid100AndToastsOthersThenLoadsMore() {
        for (String name : new String[]{"a", "b", "c", "d"}) {
            // Item a carries aid 100 with dtype 12 and did 7, and items b to d carry aid 102 only.
            server.store.add("recommends", m("type", 4, "name", name, "data",
                    name.equals("a") ? "{\"aid\":100,\"p\":{\"dtype\":12,\"did\":\"7\"}}" : "{\"aid\":102}"));
        }
        start(IndexActivity.class, null);
        ViewGroup row = (ViewGroup) ((ViewGroup) v(R.id.marqueeView)).getChildAt(0);
        assertTrue(TestEnv.waitFor(() -> row.getChildCount() == 4));
        // A fifth record is stored before the click, so the reload the test name refers to has new
        // data. After it the row again holds four children, and its first child toasts instead of
        // opening a screen.
        server.store.add("recommends", m("type", 4, "name", "e", "data", "{\"aid\":102}"));
        row.getChildAt(0).performClick();
        // The did string "7" is expected as the long 7 under 'id'; the default 0 would fail the
        // check.
        assertEquals(7, next().getLongExtra("id", 0));
        assertTrue(TestEnv.waitFor(() -> row.getChildCount() == 4));
        row.getChildAt(0).performClick();
        assertEquals(OTHER, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void threeBannersShowAndRunTheirAction() {
        for (int i = 0; i < 4; i++) {
            // Four banners hold aid 100 to 103, and only adv1 to adv3 are shown. adv1 (aid 100,
            // dtype 2) is expected to open room r9, and adv2 (aid 101) to toast.
            server.store.add("banners", m("littleImg", "", "action", m("aid", 100 + i, "p", m("dtype", 2, "did", "r9"))));
        }
        start(IndexActivity.class, null);
        assertTrue(TestEnv.waitFor(() -> v(R.id.adv3).getVisibility() == View.VISIBLE));
        v(R.id.adv1).performClick();
        assertEquals("r9", next().getStringExtra("room_number"));
        v(R.id.adv2).performClick();
        assertEquals(OTHER, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadCloudCountsNoticesAndOpensTheNoticeCentre() {
        start(IndexActivity.class, null);
        ImageView cloud = (ImageView) v(R.id.tvNotifyNumber);
        // 100 notices exceed the cloud's display cap, so "99+" is expected rather than 100.
        for (int i = 0; i < 100; i++) {
            NotifyCenterHandler.getInstance().save(new DbNotifyBean(), TestEnv.ROLE_ID);
        }
        assertTrue(TestEnv.waitFor(() -> cloud.getVisibility() == View.VISIBLE));
        assertEquals("99+", ((CloudDrawable) cloud.getDrawable()).getUnRead());
        cloud.performClick();
        // The click's navigation is not seen at once, so the main looper is advanced 400 ms before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(next().getComponent().getClassName().endsWith("NotifyCenterActivity"));
    }

    @Test
    public void markerTapOpensRegionLiveVideoOrToasts() {
        start(IndexActivity.class, null);
        // opened[i] is the activity expected for kinds[i] = {aid, dtype}; null means the toast is
        // expected instead.
        String[] opened = {"MapDialogActivity", "LiveContentListActivity", "VideoPlayNewVersionActivity", null};
        int[][] kinds = {{101, 0}, {100, 12}, {100, 2}, {100, 1}};
        for (int i = 0; i < 4; i++) {
            bubble(kinds[i][0], kinds[i][1], "4" + i, 1, 5);
            // Zoom alternates between 15 and 16, so the map status changes each round and the new
            // bubble gets loaded.
            map.animateMapStatus(MapStatusUpdateFactory.zoomTo(15 + i % 2));
            assertTrue(markers(i + 1));
            Point p = map.getProjection().toScreenLocation(map.getMarkers().get(i).getPosition());
            tap(p.x, p.y - 10);
            // The intent may be null in the toast case, where only the toast text is checked.
            Intent intent = next();
            assertTrue(opened[i] == null ? OTHER.equals(ShadowToast.getTextOfLatestToast())
                    : intent.getComponent().getClassName().endsWith(opened[i]));
        }
    }

    @Test
    public void drawerFilterLoadsOnlyMatchingBubblesUntilCleared() {
        // Bubble 1 has type 1 and rid 5, bubble 2 has type 2 and rid 6. The single drawer entry
        // carries rid 6, so choosing it leaves one marker, and switchMap3 clears the filter back
        // to two.
        bubble(100, 12, "1", 1, 5);
        bubble(100, 12, "2", 2, 6);
        server.store.add("recommends", m("type", 2, "name", "主播", "data", "{\"rid\":6}"));
        start(IndexActivity.class, null);
        assertTrue(markers(2));
        v(R.id.switchMap).performClick();
        ListView drawer = (ListView) v(R.id.drawerList);
        assertTrue(TestEnv.waitFor(() -> drawer.getCount() == 1));
        drawer.performItemClick(null, 0, 0);
        assertTrue(markers(1));
        v(R.id.switchMap3).performClick();
        assertTrue(markers(2));
    }

    @Test
    public void mapTapTogglesBarsLocateRecentresAndAddressFollows() {
        start(IndexActivity.class, null);
        TextView address = (TextView) v(R.id.address_tv);
        // The address is expected to resolve to a street for the stored location; after the pan to
        // (30, 120) it shows those coordinates with six decimals.
        assertTrue(TestEnv.waitFor(() -> "深圳市福田区福中三路".equals(address.getText().toString())));
        IndexActivity index = (IndexActivity) activity;
        // A tap on empty map at (5, 300) hides both bars, and a second tap shows them again.
        tap(5, 300);
        assertEquals(View.GONE, index.getAppBar().getVisibility());
        assertEquals(View.GONE, index.getTabBottomTool().getVisibility());
        tap(5, 300);
        assertEquals(View.VISIBLE, index.getTabBottomTool().getVisibility());
        map.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(30, 120)));
        assertTrue(TestEnv.waitFor(() -> address.getText().toString().equals("30.000000,120.000000")));
        v(R.id.switchMap2).performClick();
        // switchMap2 recentres on location_lat from setUp, compared to within 1e-9.
        assertEquals(22.5491, map.getMapStatus().target.latitude, 1e-9);
    }

    @Test
    public void selfMapShowsOnlyTheRolesBubblesAtItsSpot() {
        bubble(100, 12, "1", 1, 33);
        bubble(100, 12, "2", 1, 44);
        // The bubble_me record gives role 33's spot and zoom ratio 17, and only the bubble whose
        // rid is 33 should be drawn.
        server.store.add("bubble_me", m("rid", 33, "lat", 22.5491, "lng", 114.0644, "ratio", 17));
        start(SelfMapActivity.class, new Intent().putExtra("role_id", 33L));
        assertTrue(TestEnv.waitFor(() -> {
            // Each poll idles the looper 200 ms, so the animated map status settles before its
            // zoom is compared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return map.getMarkers().size() == 1 && map.getMapStatus().zoom == 17;
        }));
        assertEquals(View.GONE, v(R.id.searchRl).getVisibility());
    }
}

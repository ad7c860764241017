/*
 * Exercises a live screen and a video screen against a stub server and Robolectric's media and
 * dialog shadows. open(String) seeds live 5 owned by the test role and waits for its recommend
 * button; the recommend and reward tests then work through popups, dialogs and activity results.
 * open(long, int) seeds a priced video, registers a 120 s clip for its URL and keeps the shadow of
 * each new media player in player, and the tests call createSurface() to let loading proceed. The
 * controllers in screen and video drive lifecycle steps, and threads() counts live threads by
 * stack frame to show that timers and event threads end.
 */
package com.zenvolio.app.module;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.module.base.video.fragment.VideoPlayFragment;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app3041.R;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.activity.RecommendListActivity;
import com.zenvolio.stubserver.StubServer;
import com.zenvolio.testing.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.*;

/** Live recommendations and rewards, free and paid video. */
@RunWith(RobolectricTestRunner.class)
public class RecommendRewardVideoTest {
    /**
     * Builds a record from alternating keys and values. Keys must be Strings and the argument
     * count even, or the cast or kv[i + 1] throws.
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private StubServer server;
    /**
     * Read after server calls, where the tests expect it to carry the stored live's updates, such
     * as its recomnds text.
     */
    private Map<String, Object> live;
    /**
     * Set by the create listener in open(long, int), so it always holds the latest player created.
     * It is null until the activity builds one.
     */
    private ShadowMediaPlayer player;
    private ActivityController<LiveContentListActivity> screen;
    private ActivityController<ChargeVideoPlayActivity> video;

    @After
    public void tearDown() {
        if (screen != null) screen.destroy(); // stops its 5 s poll
    }

    private ActivityController<LiveContentListActivity> open(String recomnds) throws Exception {
        server = TestEnv.server();
        live = map("id", 5, "rid", TestEnv.ROLE_ID, "title", "小明的直播", "recomnds", recomnds);
        server.store.add("lives", live);
        // Also assigned to screen, so tearDown destroys the activity even when an assertion fails
        // partway.
        ActivityController<LiveContentListActivity> controller = screen = Robolectric.buildActivity(LiveContentListActivity.class,
                LiveContentListActivity.newIntent(RuntimeEnvironment.getApplication(), 5)).setup();
        // The button showing confirms the live has loaded before the test acts.
        assertTrue(TestEnv.waitFor(() -> controller.get().findViewById(R.id.ivRecommend).isShown()));
        return controller;
    }

    @Test
    public void ownerAddsUpToSixRecommendsAndRemovesOne() throws Exception {
        LiveContentListActivity activity = open("[{\"key\":\"k1\"},{\"key\":\"k2\"},{\"key\":\"k3\"},{\"key\":\"k4\"},{\"key\":\"k5\"}]").get();
        server.store.add("business_items", map("key", "b1", "name", "登山杖"));

        activity.findViewById(R.id.ivRecommend).performClick();
        // Request code 103 marks the recommend pick. The same Intent is handed back together with
        // the picker's result.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(103, started.requestCode);
        RecommendListActivity list = Robolectric.buildActivity(RecommendListActivity.class, started.intent).setup().get();
        ListView listView = list.findViewById(R.id.recommendListView);
        assertTrue(TestEnv.waitFor(() -> listView.getAdapter().getCount() == 1));
        listView.performItemClick(null, 0, 0);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertTrue(TestEnv.waitFor(() -> "推荐添加成功".equals(ShadowToast.getTextOfLatestToast())));
        // Adding b1 to the five existing recommends brings the count to six.
        assertTrue(String.valueOf(live.get("recomnds")).contains("\"key\":\"b1\""));

        activity.findViewById(R.id.ivRecommend).performClick();
        // At six, the button only toasts the limit and starts nothing.
        assertEquals("推荐数量不能超过6个", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ListView recommends = activity.findViewById(R.id.recommendItemList);
        assertEquals(6, recommends.getAdapter().getCount());
        // Deletes the first row, k1, through its own delete control.
        recommends.getAdapter().getView(0, null, recommends).findViewById(R.id.businessDel).performClick();
        assertTrue(TestEnv.waitFor(() -> "推荐删除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(String.valueOf(live.get("recomnds")).contains("k1"));
        assertEquals(5, recommends.getAdapter().getCount());
    }

    @Test
    public void rewardCreatesOrderAndEndsUnpaidUnlessPaid() throws Exception {
        ActivityController<LiveContentListActivity> controller = open("");
        LiveContentListActivity activity = controller.get();
        // A LiveItem with only senderId 22 set, which the order below carries as its keys text.
        LiveItem sender = MyGsonUtils.gson.fromJson("{\"senderId\":22}", LiveItem.class);

        activity.rewardDialog(sender);
        // The fixed amount closes the dialog and stores an order of type 13 for "22" with fee 5.0.
        popup(R.id.rewardAmount5).performClick();
        assertTrue(TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        Map<String, Object> order = server.store.first("orders", o -> true);
        assertEquals(Arrays.asList(13, "22", 5.0), Arrays.asList(order.get("type"), order.get("keys"), order.get("fee")));
        // Pausing and resuming while the order is still unpaid leads to the payment-failed toast
        // within 600 ms.
        controller.pause().resume();
        idle(600);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        activity.rewardDialog(sender);
        popup(R.id.rewardOther).performClick();
        ViewGroup content = dialog(ShadowDialog.getLatestDialog());
        // The dialog's last child holds its buttons, and child 1 confirms. Confirming with an
        // empty amount only toasts a prompt and keeps the dialog open.
        ViewGroup buttons = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        buttons.getChildAt(1).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) content.getChildAt(1)).setText("0.5");
        buttons.getChildAt(1).performClick();
        assertTrue(TestEnv.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // The second order, index 1, carries the typed 0.5.
        assertEquals(0.5, server.store.all("orders").get(1).get("fee"));
        // Calling call(0) directly produces the payment-success toast.
        activity.call(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The MediaInfo gives the clip a duration of 120000 ms and no preparation delay, so a short
     * idle is enough to finish preparing.
     */
    private ChargeVideoPlayActivity open(long id, int cost) throws Exception {
        server = TestEnv.server();
        String url = "http://localhost/v" + id + ".mp4";
        server.store.add("videos", map("id", id, "url", url, "cost", cost));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
        return start(id);
    }

    private ChargeVideoPlayActivity start(long id) {
        // Stored in video so that tests can step the lifecycle. The wait ends once
        // video_holder_view is in the hierarchy.
        ChargeVideoPlayActivity activity = (video = Robolectric.buildActivity(ChargeVideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargeVideoPlayActivity.class).putExtra("id", id))).setup().get();
        assertTrue(TestEnv.waitFor(() -> activity.findViewById(R.id.video_holder_view) != null));
        return activity;
    }

    private static void createSurface(Activity activity) {
        SurfaceView surface = activity.findViewById(R.id.video_holder_view);
        // Robolectric creates no real surface, so each callback registered on the fake holder is
        // told directly that one exists.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    /** The purchase dialog once the surface exists: the user closes the spinner over it with back. */
    private static Dialog purchaseDialog(Activity activity) {
        // Taken before the surface is created, because creating it opens a progress dialog that
        // becomes the latest dialog.
        Dialog purchase = ShadowDialog.getLatestDialog();
        createSurface(activity);
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.onBackPressed();
        // Back must close only the progress dialog and leave the purchase dialog up.
        assertFalse(progress.isShowing());
        assertTrue(purchase.isShowing());
        return purchase;
    }

    private static ViewGroup dialog(Dialog dialog) {
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static TextView button(Dialog dialog, int i) {
        // Children of the dialog's layout root, in order. In the purchase dialog, 0 is the price
        // text, 1 declines and 2 buys, as the paid test uses them.
        return (TextView) dialog(dialog).getChildAt(i);
    }

    private static View popup(int id) {
        // Looks the id up in the application's most recently shown popup window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static long threads(String frame) {
        // Counts live threads that have a frame of the given class anywhere on their stack, for
        // example java.util.TimerThread for each running Timer.
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> e.getKey().isAlive()
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals(frame))).count();
    }

    @Test
    public void freeVideoPlaysPausesSeeksEndsAndReplays() throws Exception {
        ChargeVideoPlayActivity activity = open(7, 0);
        long timers = threads("java.util.TimerThread");
        createSurface(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        // With no preparation delay, 100 ms is enough for the progress dialog to close.
        idle(100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        View pause = activity.findViewById(R.id.pause);
        pause.performClick();
        assertEquals(PAUSED, player.getState());
        pause.performClick();
        assertEquals(STARTED, player.getState());

        VideoPlayFragment fragment = (VideoPlayFragment) activity.getSupportFragmentManager().getFragments().get(0);
        SeekBar seekBar = activity.findViewById(R.id.sb);
        // Position 61500 of 120000 displays as 01:02, so the half second rounds up. Releasing the
        // bar then seeks the player to that position.
        seekBar.setMax(120000);
        seekBar.setProgress(61500);
        fragment.onProgressChanged(seekBar, 61500, true);
        assertEquals("01:02", ((TextView) activity.findViewById(R.id.watch_time)).getText().toString());
        fragment.onStopTrackingTouch(seekBar);
        idle(100);
        assertTrue(player.getCurrentPositionRaw() >= 61500);

        // 61600 ms plus 60000 ms passes the 120000 ms end, so completion shows the end text.
        idle(60000);
        TextView end = activity.findViewById(R.id.video_complete_tv);
        assertEquals("视频已结束", end.getText().toString());
        assertEquals(View.VISIBLE, end.getVisibility());
        // After completion the pause control replays the clip and hides the end text.
        pause.performClick();
        idle(100);
        assertEquals(STARTED, player.getState());
        assertEquals(View.GONE, end.getVisibility());
        assertTrue(TestEnv.waitFor(() -> threads("java.util.TimerThread") == timers + 1)); // the first playback's timer ended
    }

    @Test
    public void aPlaybackErrorShowsTheHintReleasesTheScreenAndOffersReplay() throws Exception {
        ChargeVideoPlayActivity activity = open(9, 0);
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(120000, 0);
        // Error code 1 with extra 0 fires 1000 ms into playback. Registering it before
        // createSurface replaces the healthy info that open() gave this URL.
        broken.scheduleErrorAtOffset(1000, 1, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://localhost/v9.mp4"), broken);
        createSurface(activity);
        idle(100);
        // Playback holds a wake lock. The error must release it, toast the load error and leave
        // the controls visible for a replay.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        idle(1000);
        assertEquals(activity.getString(R.string.load_data_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_controller).getVisibility());
        activity.findViewById(R.id.pause).performClick();
        idle(100);
        assertEquals(STARTED, player.getState());
    }

    @Test
    public void leavingAfterPauseAndResumeReleasesThePlayerAndItsEventThread() throws Exception {
        open(10, 0);
        createSurface(video.get());
        idle(100);
        video.pause().resume();
        // Frames of this nested class mark the fragment's event thread: exactly one must run after
        // resuming, and none after destroy.
        String waiting = VideoPlayFragment.class.getName() + "$EventHandler";
        assertTrue(TestEnv.waitFor(() -> threads(waiting) == 1));
        video.pause().stop().destroy();
        assertEquals(END, player.getState());
        assertTrue(TestEnv.waitFor(() -> threads(waiting) == 0));
    }

    @Test
    public void paidVideoAsksToBuyAndPlaysOnlyWhenPaid() throws Exception {
        // A cost of 6 brings up the purchase dialog with the price text, and its button 1 declines
        // and finishes the activity.
        ChargeVideoPlayActivity activity = open(8, 6);
        Dialog first = purchaseDialog(activity);
        assertEquals("观看视频需要6元", button(first, 0).getText().toString());
        button(first, 1).performClick();
        assertTrue(activity.isFinishing());

        activity = start(8);
        Dialog second = purchaseDialog(activity);
        button(second, 2).performClick();
        // Waits for a dialog newer than the second one that is not the progress dialog, and it
        // repeats the price text.
        assertTrue(TestEnv.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog() != second));
        assertEquals("观看视频需要6元", button(ShadowDialog.getLatestDialog(), 0).getText().toString());
        Map<String, Object> order = server.store.first("orders", o -> true);
        // An order of type 18, keyed by the video id as text, for rid 11 with fee 6.0.
        assertEquals(Arrays.asList(18, "8", 11L, 6.0), Arrays.asList(order.get("type"), order.get("keys"), order.get("rid"), order.get("fee")));

        // Marking the order paid in the store before call(0) leads to the success toast and a
        // player reaching STARTED.
        order.put("paid", true);
        ((VideoPlayFragment) activity.getSupportFragmentManager().getFragments().get(0)).call(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestEnv.waitFor(() -> player != null && player.getState() == STARTED));
    }
}

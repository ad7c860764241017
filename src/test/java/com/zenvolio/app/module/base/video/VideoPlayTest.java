package com.zenvolio.app.module.base.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.module.base.video.fragment.VideoPlayFragment;
import com.zenvolio.app3041.R;
import com.zenvolio.stubserver.StubServer;
import com.zenvolio.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private ShadowMediaPlayer player;

    private ChargeVideoPlayActivity open(StubServer server, long id, int cost) {
        String url = "http://127.0.0.1/v" + id + ".mp4";
        server.store.add("videos", map("id", id, "url", url, "cost", cost));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
        ChargeVideoPlayActivity activity = Robolectric.buildActivity(ChargeVideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChargeVideoPlayActivity.class).putExtra("id", id)).setup().get();
        assertTrue(TestEnv.waitFor(() -> activity.findViewById(R.id.video_holder_view) != null));
        return activity;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static TextView button(int i) {
        return (TextView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
    }

    @Test
    public void freeVideoPlaysPausesSeeksEndsAndReplays() throws Exception {
        ChargeVideoPlayActivity activity = open(TestEnv.server(), 7, 0);
        SurfaceView surface = activity.findViewById(R.id.video_holder_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        idle(100);
        assertEquals(STARTED, player.getState());
        View pause = activity.findViewById(R.id.pause);
        pause.performClick();
        assertEquals(PAUSED, player.getState());
        pause.performClick();
        assertEquals(STARTED, player.getState());

        VideoPlayFragment fragment = (VideoPlayFragment) activity.getSupportFragmentManager().getFragments().get(0);
        SeekBar seekBar = activity.findViewById(R.id.sb);
        seekBar.setMax(120000);
        seekBar.setProgress(61500);
        fragment.onProgressChanged(seekBar, 61500, true);
        assertEquals("01:02", ((TextView) activity.findViewById(R.id.watch_time)).getText().toString());
        fragment.onStopTrackingTouch(seekBar);
        idle(100);
        assertTrue(player.getCurrentPositionRaw() >= 61500);

        idle(60000);
        TextView end = activity.findViewById(R.id.video_complete_tv);
        assertEquals("视频已结束", end.getText().toString());
        assertEquals(View.VISIBLE, end.getVisibility());
        pause.performClick();
        idle(100);
        assertEquals(STARTED, player.getState());
        assertEquals(View.GONE, end.getVisibility());
    }

    @Test
    public void paidVideoAsksToBuyAndPlaysOnlyWhenPaid() throws Exception {
        StubServer server = TestEnv.server();
        ChargeVideoPlayActivity activity = open(server, 8, 6);
        assertEquals("观看视频需要6元", button(0).getText().toString());
        button(1).performClick();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(ChargeVideoPlayActivity.class, activity.getIntent()).setup().get();
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null && button(0).getText().length() > 0));
        Dialog first = ShadowDialog.getLatestDialog();
        button(2).performClick();
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("观看视频需要6元", button(0).getText().toString());
        Map<String, Object> order = server.store.first("orders", o -> true);
        assertEquals(Arrays.asList(18, "8", 11L, 6.0), Arrays.asList(order.get("type"), order.get("keys"), order.get("rid"), order.get("fee")));

        order.put("paid", true);
        ((VideoPlayFragment) activity.getSupportFragmentManager().getFragments().get(0)).call(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TestEnv.waitFor(() -> player != null && player.getState() == STARTED));
    }
}

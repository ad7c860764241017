/*
 * Publishes each kind of content to live 5, owned by the test role, and checks the item the stub
 * server stores and the list shows. setUp opens the live screen and waits for its input area.
 * menu() picks an entry from the add-content popup and returns the Intent it started, which tests
 * either build into the next activity or answer with receiveResult. item() waits for the n-th
 * stored item, checks its type and parses its JSON content. object() fetches an uploaded file from
 * the stub object store using the URL found in that content.
 */
package com.zenvolio.app.module.live.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.trip.activity.TextEditActivity;
import com.zenvolio.app3041.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.media.view.AudioRecordPopWindow;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.stubserver.StubServer;
import com.zenvolio.testing.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Each publish path of a live ends as an item of its type, its files in the object store. */
@RunWith(RobolectricTestRunner.class)
public class LivePublishTest {
    private StubServer server;
    private org.robolectric.android.controller.ActivityController<LiveContentListActivity> screen;
    private LiveContentListActivity activity;

    @After
    public void tearDown() {
        screen.destroy(); // stops its 5 s poll
    }

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
        Map<String, Object> live = new HashMap<>();
        live.put("id", 5);
        live.put("rid", TestEnv.ROLE_ID);
        live.put("type", 1);
        server.store.add("lives", live);
        // Started with a bare Intent carrying id 5 as a long.
        activity = (screen = Robolectric.buildActivity(LiveContentListActivity.class, new Intent().putExtra("id", 5L))).setup().get();
        assertTrue(TestEnv.waitFor(() -> activity.findViewById(R.id.more_view).isShown()));
    }

    private Intent menu(int entry) {
        activity.findViewById(R.id.ivAddContent).performClick();
        // The entry is looked up in the latest popup window, which the add button has just opened.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the n-th item of the live (1-based) and answers its content; it is shown in the list. */
    private Map<?, ?> item(int n, int type) {
        // Both the store and the adapter must reach n, so the item is saved and also displayed.
        BooleanSupplier shown = () -> server.store.all("live_items").size() >= n
                && ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount() >= n;
        assertTrue(TestEnv.waitFor(shown) || TestEnv.waitFor(shown)); // uploads are slow on a loaded machine
        Map<String, Object> item = server.store.all("live_items").get(n - 1);
        assertEquals(type, ((Number) item.get("type")).intValue());
        // Gson parses into a Map with JSON numbers as Double, which is why callers read duration
        // through Number.
        return MyGsonUtils.gson.fromJson((String) item.get("content"), Map.class);
    }

    private byte[] object(Object url) {
        // The URL is the endpoint, a slash and the object key, so dropping length + 1 characters
        // leaves the key.
        return server.object(((String) url).substring(server.ossEndpoint().length() + 1));
    }

    private File file(String name, int size) throws Exception {
        File f = new File(activity.getCacheDir(), name);
        // The file holds size zero bytes; only its length matters to the video test.
        Files.write(f.toPath(), new byte[size]);
        return f;
    }

    @Test
    public void textBothWays() {
        ((TextView) activity.findViewById(R.id.et_sendmessage)).setText("你好");
        activity.findViewById(R.id.send_iv).performClick();
        assertEquals("你好", item(1, 1).get("text"));

        Intent started = menu(R.id.tvPublishText);
        TextEditActivity edit = Robolectric.buildActivity(TextEditActivity.class, started).setup().get();
        edit.findViewById(R.id.tvTextEditDone).performClick();
        // Done with empty text keeps the editor open.
        assertFalse(edit.isFinishing());
        ((TextView) edit.findViewById(R.id.etTextEdit)).setText("第二条");
        edit.findViewById(R.id.tvTextEditDone).performClick();
        // The editor's own result code and Intent go back to the live screen, which publishes the
        // text.
        shadowOf(activity).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("第二条", item(2, 1).get("text"));
    }

    @Test
    public void imagesFailThenRetry() throws Exception {
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            // Real 40 by 30 PNGs give decoding and compressing before upload actual data to work
            // on.
            File f = new File(activity.getCacheDir(), "pic" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = f.getPath();
        }
        // An unreachable endpoint makes the upload fail and a retry dialog appear. That dialog is
        // not the progress dialog, hence the instanceof check.
        TestEnv.settings().edit().putString(BaseApplication.KEY_OSS_ENDPOINT, "http://localhost:1").commit();
        shadowOf(activity).receiveResult(menu(R.id.tvPublishImage), Activity.RESULT_OK,
                new Intent().putExtra("extra_multiple_images_path", paths));
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Restores the endpoint before clicking child 2 of the dialog's root, which retries.
        TestEnv.settings().edit().putString(BaseApplication.KEY_OSS_ENDPOINT, server.ossEndpoint()).commit();
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        Object[] urls = {((List<?>) item(1, 3).get("images")).get(0), ((List<?>) item(2, 3).get("images")).get(0)};
        // Each picture becomes its own type 3 item with a distinct uploaded object.
        assertNotEquals(urls[0], urls[1]);
        assertTrue(object(urls[0]).length > 0 && object(urls[1]).length > 0);
        // The source picture stays in place, a url_path row in common.db maps each uploaded URL to
        // its local path, and no compressed_ temporaries remain.
        assertTrue(new File(paths[0]).exists());
        assertTrue(TestEnv.waitFor(() -> DatabaseUtils.queryNumEntries(activity.openOrCreateDatabase("common.db", 0, null),
                "url_path", "server_url=? AND local_path=?", new String[]{(String) urls[1], paths[1]}) == 1));
        assertEquals(0, activity.getCacheDir().list((d, n) -> n.startsWith("compressed_")).length);
    }

    @Test
    public void audio() throws Exception {
        menu(R.id.tvPublishAudio);
        TextView button = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAudioRecord);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Releasing at once is rejected as too short.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("说话时间太短", ShadowToast.getTextOfLatestToast());

        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The recorder's output file is filled by hand so the uploaded bytes can be compared.
        // Holding for 2 s gives a duration of 2.
        File recorded = ReflectionHelpers.getField(AudioRecordPopWindow.getInstance(), "recordFile");
        Files.write(recorded.toPath(), new byte[]{1, 2, 3});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Map<?, ?> content = item(1, 2);
        assertEquals(2, ((Number) content.get("duration")).intValue());
        assertArrayEquals(new byte[]{1, 2, 3}, object(content.get("audio")));
    }

    @Test
    public void video() throws Exception {
        // The uploaded video object must match these 20000 bytes in length. The frame registered
        // for time -1 lets a frame be read from the file.
        File video = file("v.mp4", 20000);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), -1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(menu(R.id.tvPublishVideo), Activity.RESULT_OK,
                new Intent().putExtra("extra_video_path", video.getPath()).putExtra("extra_video_time", 3));
        Map<?, ?> content = item(1, 4);
        assertEquals(3, ((Number) content.get("duration")).intValue());
        assertEquals(20000, object(content.get("video")).length);
        assertNotNull(object(content.get("image")));
        assertTrue(ShadowLog.getLogsForTag("LiveContentListActivity").stream().anyMatch(l -> l.msg.equals("result:100")));
    }

    @Test
    public void videoLive() {
        // The recorder is built from the Intent that the live entry started.
        AliLiveRecorderActivity live = Robolectric.buildActivity(AliLiveRecorderActivity.class, menu(R.id.tvPublishLive)).setup().get();
        ((TextView) live.findViewById(R.id.liveRecorderTitleEt)).setText("直播");
        live.findViewById(R.id.liveRecorderStartBtn).performClick();
        // Starting stores a type 5 item that carries a room number and the entered title as its
        // text.
        Map<?, ?> content = item(1, 5);
        assertNotNull(content.get("roomNo"));
        assertEquals("直播", content.get("text"));
    }
}

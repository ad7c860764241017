/*
 * Tests that publish from IndexActivity's map. Each test opens the publish panel, builds every
 * screen started for a result with Robolectric, and passes each screen's result back to
 * IndexActivity. The helpers chain: click returns the first request, run builds the requested
 * activity, and back waits for that activity to finish, delivers its result and returns the next
 * request. marker reads the single map marker's Bubble and stored polls the StubServer store, so
 * both the map and the server side are checked. start must run before click, and close tears down
 * the controller that start created.
 */
package com.zenvolio.app.module.map.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app3041.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.stubserver.StubServer;
import com.zenvolio.stubserver.Store;
import com.zenvolio.testing.TestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Publishing from the map of IndexActivity: each panel button through its screens back to a marker. */
@RunWith(RobolectricTestRunner.class)
public class MapPublishTest {
    private StubServer server;
    private IndexActivity index;
    /**
     * Kept so close can pause, stop and destroy the activity after each test.
     */
    private ActivityController<IndexActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.server();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private void start() throws Exception {
        // The location is stored before the activity is built. A non-empty address text is then
        // taken as the sign that the screen has loaded.
        TestEnv.settings().edit().putString("location_lat", "22.54").putString("location_lng", "114.06").commit();
        controller = Robolectric.buildActivity(IndexActivity.class).setup();
        index = controller.get();
        TextView address = index.findViewById(R.id.address_tv);
        assertTrue(TestEnv.waitFor(() -> address.getText().length() > 0));
    }

    /**
     * Opens the publish panel, presses one of its buttons and returns the next for-result intent,
     * or null if nothing was started, as for a guest.
     */
    private IntentForResult click(int button) {
        index.findViewById(R.id.publishBtn).performClick();
        index.findViewById(button).performClick();
        return shadowOf(index).getNextStartedActivityForResult();
    }

    private Activity run(Intent intent) throws Exception {
        // Builds whatever activity the intent names, with that intent as its launch intent.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /**
     * Waits for the screen to finish, then hands its result code and data to IndexActivity through
     * receiveResult, matched by request.intent. IndexActivity may start the next screen in
     * response; that request is returned, or null.
     */
    private IntentForResult back(IntentForResult request, Activity screen) {
        assertTrue(screen.isFinishing() || TestEnv.waitFor(screen::isFinishing));
        shadowOf(index).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return shadowOf(index).getNextStartedActivityForResult();
    }

    private Activity pick(IntentForResult request) throws Exception {
        // The picker is expected to list exactly the one file the test wrote, so row 0 is that
        // file.
        Activity picker = run(request.intent);
        ListView list = picker.findViewById(R.id.mediaPickerList);
        assertTrue(TestEnv.waitFor(() -> list.getCount() == 1));
        list.performItemClick(null, 0, 0);
        picker.findViewById(R.id.mediaPickerConfirm).performClick();
        return picker;
    }

    private Activity publish(IntentForResult request) throws Exception {
        // Returns the screen so back() can wait for it to finish.
        Activity screen = run(request.intent);
        ((EditText) screen.findViewById(R.id.feedPublishEt)).setText("海边");
        screen.findViewById(R.id.feedPublishBtn).performClick();
        return screen;
    }

    private Bubble marker() {
        List<Marker> markers = ((TextureMapView) index.findViewById(R.id.mapView)).getMap().getMarkers();
        // Each test expects exactly one marker, whose Bubble is kept in its extra info under
        // "marker".
        assertEquals(1, markers.size());
        return (Bubble) markers.get(0).getExtraInfo().getSerializable("marker");
    }

    private static File file(String folder, String name) throws Exception {
        // Three bytes in a public external folder, created first if missing, give the picker one
        // item to list.
        File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    private Map<String, Object> stored(String collection) {
        // Waits for exactly one record and returns it; a second record makes the assert fail.
        assertTrue(TestEnv.waitFor(() -> server.store.all(collection).size() == 1));
        return server.store.all(collection).get(0);
    }

    @Test
    public void imageFeedShowsLocallyThenTakesItsServerId() throws Exception {
        start();
        String image = file(Environment.DIRECTORY_PICTURES, "a.jpg").getPath();
        IntentForResult picker = click(R.id.mapPubImageTv);
        // The picker's result makes IndexActivity start the publish screen, carrying the chosen
        // path in "paths".
        IntentForResult publish = back(picker, pick(picker));
        assertEquals(image, publish.intent.getStringArrayExtra("paths")[0]);
        back(publish, publish(publish));
        // Right after publishing, the marker is shown locally with did "-1"; it later takes the
        // feed id the server stored.
        assertEquals("-1", marker().getDid());
        long id = Store.longOf(stored("feeds"), "id");
        assertTrue(TestEnv.waitFor(() -> marker().getDid().equals(String.valueOf(id))));
        assertTrue(stored("feeds").get("feedContent").toString().contains("海边"));
        // The bubble's image URL is expected on the stub's OSS endpoint, and no failed feed is
        // left in the local database for the role.
        assertTrue(stored("bubbles").get("img").toString().startsWith(server.ossEndpoint()));
        assertNull(FeedHandler.getFailureFeedListByRoleId(TestEnv.ROLE_ID, 0));
    }

    @Test
    public void videoFeedSendsCoverVideoAndDuration() throws Exception {
        start();
        String video = file(Environment.DIRECTORY_MOVIES, "b.mp4").getPath();
        // The shadow retriever reports 12400 ms and one frame for the file. The publish intent's
        // duration is expected to be 12, whole seconds with the 400 ms dropped.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "12400");
        ShadowMediaMetadataRetriever.addFrame(video, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        IntentForResult picker = click(R.id.mapPubVideoTv);
        IntentForResult publish = back(picker, pick(picker));
        assertEquals(12, publish.intent.getIntExtra("时长", 0));
        back(publish, publish(publish));
        // Markers are expected to have dtype 10 for a video feed, 2 for video live and 12 for live
        // in the tests below.
        assertEquals(10, marker().getDtype());
        Map<String, Object> bubble = stored("bubbles");
        assertTrue(TestEnv.waitFor(() -> marker().getDid().equals(bubble.get("did"))));
        // The cover goes under /image/ on the OSS endpoint, and the video path under /video/
        // appears in the feed content.
        assertTrue(bubble.get("img").toString().startsWith(server.ossEndpoint() + "/image/"));
        assertTrue(stored("feeds").get("feedContent").toString().contains("/video/"));
    }

    @Test
    public void videoLiveOpensARoomAndAddsItsBubble() throws Exception {
        start();
        IntentForResult recorder = click(R.id.mapPubVideoLiveTv);
        Activity screen = run(recorder.intent);
        ((EditText) screen.findViewById(R.id.liveRecorderTitleEt)).setText("看海");
        screen.findViewById(R.id.liveRecorderStartBtn).performClick();
        back(recorder, screen);
        assertEquals(2, marker().getDtype());
        // The room_number of the stored room becomes the marker's did.
        assertEquals(stored("rooms").get("room_number"), marker().getDid());
    }

    @Test
    public void liveIsCreatedAndAddsItsBubble() throws Exception {
        start();
        IntentForResult create = click(R.id.mapPubLiveTv);
        Activity screen = run(create.intent);
        ((EditText) screen.findViewById(R.id.liveCreateTitle)).setText("海边直播");
        screen.findViewById(R.id.liveCreateSave).performClick();
        back(create, screen);
        assertEquals(12, marker().getDtype());
        // The marker's did is the stored live id written as a string.
        assertEquals(String.valueOf(Store.longOf(stored("lives"), "id")), marker().getDid());
    }

    @Test
    public void guestStartsTheMapAndIsAskedToSignInToPublish() throws Exception {
        TestEnv.signOut();
        start();
        // A guest's click starts nothing, so click returns null and only the sign-in toast is
        // shown.
        assertNull(click(R.id.mapPubImageTv));
        assertTrue(ShadowToast.showedToast("请先登录"));
    }

    @Test
    public void failedFeedIsOfferedAtStartAndResentUntilItGoes() throws Exception {
        // A local feed with id 5 marked as failed is saved before start. IndexActivity is expected
        // to offer its resend in a dialog at startup and to draw it with did "-1".
        MyFeed feed = new MyFeed();
        feed.setFeedId(5);
        feed.setRid(TestEnv.ROLE_ID);
        feed.setFeedType(MyFeed.TYPE_IMAGE);
        feed.setFeedContent("{\"images\":[\"" + file(Environment.DIRECTORY_PICTURES, "c.jpg") + "\"]}");
        feed.setLocation("{\"latitude\":22.5,\"longitude\":114.0}");
        feed.setLocalFeed(true);
        feed.setSendingFailure(true);
        FeedHandler.saveFeed(feed, TestEnv.ROLE_ID, 0);
        start();
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("-1", marker().getDid());
        String oss = server.ossEndpoint();
        // An OSS endpoint on an unreachable port makes the first resend fail: a new dialog
        // replaces the first, and feed 5 stays in the failure list.
        TestEnv.settings().edit().putString(BaseApplication.KEY_OSS_ENDPOINT, "http://localhost:1").commit();
        Dialog first = ShadowDialog.getLatestDialog();
        find(first.getWindow().getDecorView(), "确定").performClick();
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() != first));
        assertEquals(5, FeedHandler.getFailureFeedListByRoleId(TestEnv.ROLE_ID, 0).getFeedId());
        // With the endpoint restored, the second confirm succeeds, the marker takes the server id
        // and the failure list is empty.
        TestEnv.settings().edit().putString(BaseApplication.KEY_OSS_ENDPOINT, oss).commit();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        long id = Store.longOf(stored("feeds"), "id");
        assertTrue(TestEnv.waitFor(() -> marker().getDid().equals(String.valueOf(id))));
        assertNull(FeedHandler.getFailureFeedListByRoleId(TestEnv.ROLE_ID, 0));
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly. It returns null
     * when none matches, so a caller that clicks the result would throw NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

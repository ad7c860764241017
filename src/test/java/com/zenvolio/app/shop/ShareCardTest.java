/*
 * Tests of OutDoorShareBmActivity, a share card built from three image URLs, a title, a link and a
 * boolean "type" extra. open builds the activity with these extras and gives queued work one
 * waitFor pass; each test calls TestEnv.server() first. The tests cover what the card shows,
 * saving it into FileSaveDir.SAVE_IMAGE, and sending it to WeChat when no client is installed.
 */
package com.zenvolio.app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.zenvolio.app.module.outdoors.activity.OutDoorShareBmActivity;
import com.zenvolio.app3041.R;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareCardTest {

    private static OutDoorShareBmActivity open(boolean type) {
        // The image URLs point at an unreachable port, so for the pages only their count is
        // checked, not their pictures.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OutDoorShareBmActivity.class)
                .putExtra("club_desc", new String[]{"http://localhost:1/a.jpg", "http://localhost:1/b.jpg", "http://localhost:1/c.jpg"})
                .putExtra("extra_title", "周末露营").putExtra("url", "http://example.com/s/1").putExtra("type", type);
        OutDoorShareBmActivity a = Robolectric.buildActivity(OutDoorShareBmActivity.class, intent).setup().get();
        TestEnv.waitFor(() -> true);
        return a;
    }

    private static String text(OutDoorShareBmActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** B1: a page per image, the title, the QR code, and the role's or the app's name and icon by "type" and sign-in. */
    @Test
    public void cardShowsPagesQrAndName() throws Exception {
        TestEnv.server();
        OutDoorShareBmActivity a = open(true);
        // One ViewPager page is expected per URL in club_desc.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_pager)).getAdapter().getCount());
        assertNotNull(((ImageView) a.findViewById(R.id.scan_image)).getDrawable());
        assertEquals("周末露营", text(a, R.id.shareTitle));
        assertEquals("小明", text(a, R.id.userName));
        String app = a.getString(R.string.app_name);
        OutDoorShareBmActivity appCard = open(false);
        assertEquals(app, text(appCard, R.id.userName));
        ImageView avatar = appCard.findViewById(R.id.ivAvatar);
        // On the app-name card the avatar is loaded through Glide, ending as a TransitionDrawable
        // whose second layer is the Glide image.
        assertTrue(TestEnv.waitFor(() -> avatar.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) avatar.getDrawable()).getDrawable(1) instanceof GlideDrawable));
        TestEnv.signOut();
        // After sign-out, type true also falls back to the app's name.
        assertEquals(app, text(open(true), R.id.userName));
    }

    /** B2: saving writes the card into the folder and says where; an unwritable folder says it failed. */
    @Test
    public void saveCard() throws Exception {
        TestEnv.server();
        OutDoorShareBmActivity a = open(true);
        File dir = new File(FileSaveDir.SAVE_IMAGE);
        a.findViewById(R.id.saveLocalTv).performClick();
        assertEquals("图片已保存到" + FileSaveDir.SAVE_IMAGE, ShadowToast.getTextOfLatestToast());
        File[] saved = dir.listFiles();
        assertTrue(saved.length == 1 && saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);

        // The file goes first because delete() removes only an empty directory; a plain file
        // created at the folder's path then makes the next save fail.
        saved[0].delete();
        dir.delete();
        assertTrue(dir.createNewFile());
        a.findViewById(R.id.saveLocalTv).performClick();
        assertEquals("保存图片失败", ShadowToast.getTextOfLatestToast());
        dir.delete();
    }

    /** B3: with no WeChat installed, sending to a friend or to moments ends in the Callback's onFailure. */
    @Test
    public void sendWithoutWechatFails() throws Exception {
        TestEnv.server();
        // An app id is stored before the card opens; with no client installed, both sends are
        // still expected to end in onFailure.
        TestEnv.settings().edit().putString(WeixinPayUtils.KEY_WX_APP_ID, "wx0test").commit();
        OutDoorShareBmActivity a = open(true);
        // A one-element array, so the anonymous Callback can increment it.
        final int[] failures = {0};
        for (int id : new int[]{R.id.wxFriendTv, R.id.wxCircleTv}) {
            a.findViewById(id).performClick();
            // The answer comes on the main looper and goes to whichever Callback is set then.
            WeixinShareUtils.getInstance().setCallback(new WeixinShareUtils.Callback() {
                public void onSuccess() {
                }

                public void onFailure() {
                    failures[0]++;
                }
            });
            TestEnv.waitFor(() -> true);
        }
        // One failure per button, counted only because the Callback was set before each answer
        // arrived.
        assertEquals(2, failures[0]);
    }
}

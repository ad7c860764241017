/*
 * Tests of the outdoor store screen, with its home and account tabs, its message and search icons
 * and its unread dot, and of OutDoorsAccountActivity. Each test fills the StubServer store
 * ('home_items', 'orders') before building the activity, and the dot check also saves a local shop
 * MessageConversation. The first test signs out only at its end, because its guest checks come
 * after the signed-in ones on the same activity.
 */
package com.zenvolio.app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.module.base.homepage.fragment.HomeFragment;
import com.zenvolio.app.module.outdoors.activity.OutDoorsAccountActivity;
import com.zenvolio.app.module.outdoors.activity.OutDoorsStoreActivity;
import com.zenvolio.app.module.outdoors.fragment.AccountFragment;
import com.zenvolio.app.module.shopping.activity.ShoppingSessionActivity;
import com.zenvolio.app.module.shopping.activity.SortGoodsActivity;
import com.zenvolio.app3041.R;
import com.zenvolio.core.database.bean.MessageConversation;
import com.zenvolio.core.database.handler.MessageConversationHandler;
import com.zenvolio.stubserver.StubServer;
import com.zenvolio.testing.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ShopStoreTest {

    /**
     * Two-entry record for the stub store; if k1 equals k2, only v2 is kept.
     */
    private static Map<String, Object> rec(String k1, Object v1, String k2, Object v2) {
        Map<String, Object> m = new HashMap<>();
        m.put(k1, v1);
        m.put(k2, v2);
        return m;
    }

    /** Home items of type 1, the account tab, the unread dot, the message and search screens, the guest gate. */
    @Test
    public void storeTabsDotAndGuestGate() throws Exception {
        StubServer server = TestEnv.server();
        // Two items are stored but only the type 1 item is expected in the home list, so its count
        // is 1.
        server.store.add("home_items", rec("type", 1, "name", "帐篷"));
        server.store.add("home_items", rec("type", 2, "name", "门票"));
        server.store.add("orders", rec("rid", 11, "type", 13));
        MessageConversation c = new MessageConversation();
        c.setRid(TestEnv.ROLE_ID);
        c.setType(MessageConversation.TYPE_SHOP);
        c.setUnread(2);
        // A shop conversation with 2 unread messages for the role is what makes rightIconDot
        // visible at start.
        MessageConversationHandler.save(c);

        OutDoorsStoreActivity a = Robolectric.buildActivity(OutDoorsStoreActivity.class).setup().get();
        View dot = a.findViewById(com.zenvolio.core.R.id.rightIconDot);
        assertEquals(View.VISIBLE, dot.getVisibility());
        ListView home = (ListView) a.findViewById(R.id.home_list);
        assertTrue(TestEnv.waitFor(() -> home.getAdapter().getCount() == 1));
        View homeBtn = a.findViewById(R.id.home_btn), accountBtn = a.findViewById(R.id.account_btn);

        // Switching to the account tab loads the order count and hides the home list.
        accountBtn.performClick();
        TestEnv.waitFor(() -> true);
        TextView orders = (TextView) a.findViewById(R.id.account_order_num);
        assertTrue(TestEnv.waitFor(() -> "1".equals(orders.getText().toString())));
        assertTrue(accountBtn.isSelected() && !homeBtn.isSelected() && !home.isShown());
        // The second click on the already selected home tab checks that the home list still shows
        // and the account view stays hidden.
        homeBtn.performClick();
        homeBtn.performClick();
        TestEnv.waitFor(() -> true);
        assertTrue(homeBtn.isSelected() && home.isShown() && !orders.isShown());

        a.findViewById(com.zenvolio.core.R.id.rightIcon).performClick();
        assertEquals(ShoppingSessionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Building ShoppingSessionActivity is expected to clear the shop unread count, which hides
        // the dot on the store screen.
        Robolectric.buildActivity(ShoppingSessionActivity.class).setup();
        TestEnv.waitFor(() -> true);
        assertEquals(View.GONE, dot.getVisibility());
        a.findViewById(com.zenvolio.core.R.id.rightIcon2).performClick();
        assertEquals(SortGoodsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // As a guest, the account tab toasts the sign-in text and stays unselected, and the
        // message icon starts nothing.
        TestEnv.signOut();
        accountBtn.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(accountBtn.isSelected());
        a.findViewById(com.zenvolio.core.R.id.rightIcon).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // The dot is already hidden here; this checks that handling the clear-unread local
        // broadcast leaves it hidden.
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("action_clear_business_conversation_unread_msg"));
        TestEnv.waitFor(() -> true);
        assertEquals(View.GONE, dot.getVisibility());
    }

    /** The store after a recreation (rotation): one fragment per tab, only one of them showing. */
    @Test
    public void recreatedStoreKeepsOneFragmentPerTab() throws Exception {
        TestEnv.server();
        ActivityController<OutDoorsStoreActivity> store = Robolectric.buildActivity(OutDoorsStoreActivity.class).setup();
        // The account tab is selected before recreate(), so the restored activity must bring back
        // both tab fragments without adding duplicates.
        store.get().findViewById(R.id.account_btn).performClick();
        TestEnv.waitFor(() -> true);
        store.recreate();
        TestEnv.waitFor(() -> true);
        List<Fragment> tabs = store.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment || f instanceof AccountFragment).collect(Collectors.toList());
        assertEquals(2, tabs.size());
        // Exactly one of the two tab fragments may be visible after the recreation.
        assertEquals(1, tabs.stream().filter(f -> !f.isHidden()).count());
    }

    /** The account screen shows the role's nickname and its order count from the server. */
    @Test
    public void accountScreen() throws Exception {
        StubServer server = TestEnv.server();
        // Three orders are stored across two role ids, and the account screen is expected to count
        // 2 of them.
        server.store.add("orders", rec("rid", 11, "type", 18));
        server.store.add("orders", rec("rid", 11, "type", 13));
        server.store.add("orders", rec("rid", 12, "type", 13));
        OutDoorsAccountActivity a = Robolectric.buildActivity(OutDoorsAccountActivity.class).setup().get();
        assertEquals("账户", ((TextView) a.findViewById(com.zenvolio.core.R.id.appBarTitle)).getText().toString());
        assertEquals("小明", ((TextView) a.findViewById(R.id.account_nickname)).getText().toString());
        TextView orders = (TextView) a.findViewById(R.id.account_order_num);
        assertTrue(TestEnv.waitFor(() -> "2".equals(orders.getText().toString())));
    }
}

/*
 * Shows the stored notices of the current role, one text row each with the title, relative time
 * and content. Opening the screen marks them read in the same step. The notices are read before
 * markRead, so the rows come from that snapshot, in the order getNotifies returns them.
 */
package com.zenvolio.app.notify.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.util.CommonDateUtils;

import java.util.List;

/** The notice centre: the current role's notices, newest first; opening it marks them read. */
public class NotifyCenterActivity extends AppBarActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, NotifyCenterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_center);
        setAppBarTitle(getString(R.string.notify_center_title));
        // The role id comes from the role bound to this screen's interest id.
        long rid = AppApplication.getCurrentUserRole(bindIid).getId();
        List<DbNotifyBean> notices = NotifyCenterHandler.getInstance().getNotifies(rid);
        NotifyCenterHandler.getInstance().markRead(rid);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (DbNotifyBean notice : notices) {
            // Two spaces separate the title from the time, and the content goes on its own line.
            adapter.add(notice.getTitle() + "  " + CommonDateUtils.getArticleComment(notice.getCtime()) + "\n" + notice.getContent());
        }
        ListView list = (ListView) findViewById(R.id.notifyList);
        list.setEmptyView(findViewById(R.id.notifyEmpty));
        list.setAdapter(adapter);
    }
}

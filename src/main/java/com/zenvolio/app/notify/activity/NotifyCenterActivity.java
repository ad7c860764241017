package com.zenvolio.app.notify.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.UserRole;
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
        UserRole role = AppApplication.getCurrentUserRole(bindIid);
        long rid = role == null ? 0 : role.getId();
        final List<DbNotifyBean> notices = NotifyCenterHandler.getInstance().getNotifies(rid);
        NotifyCenterHandler.getInstance().markRead(rid);
        ListView list = (ListView) findViewById(R.id.notifyList);
        list.setEmptyView(findViewById(R.id.notifyEmpty));
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return notices.size();
            }

            @Override
            public DbNotifyBean getItem(int position) {
                return notices.get(position);
            }

            @Override
            public long getItemId(int position) {
                return getItem(position).getId();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = layoutInflater.inflate(R.layout.item_notify, parent, false);
                }
                DbNotifyBean notice = getItem(position);
                ((TextView) convertView.findViewById(R.id.notifyTitle)).setText(notice.getTitle());
                ((TextView) convertView.findViewById(R.id.notifyContent)).setText(notice.getContent());
                ((TextView) convertView.findViewById(R.id.notifyTime)).setText(CommonDateUtils.getArticleComment(notice.getCtime()));
                return convertView;
            }
        });
    }
}

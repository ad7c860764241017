package com.zenvolio.app.module.outdoors.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvolio.app3041.R;
import com.zenvolio.core.activity.AppBarActivity;

/** The detail page of an outdoors item (a note): shows the title and id it is handed. */
public class OutdoorsDetailActivity extends AppBarActivity {

    /**
     * @param type the item's kind (1 = note)
     * @param flag how the page was reached (0 = from a list)
     */
    public static void start(Context context, int type, String id, String title, int flag) {
        Intent intent = new Intent(context, OutdoorsDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("extra_title", title);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_info);
        String title = getIntent().getStringExtra("extra_title");
        setAppBarTitle(title);
        ((TextView) findViewById(R.id.plainInfoTv)).setText(title + "\n编号：" + getIntent().getStringExtra("id"));
    }
}

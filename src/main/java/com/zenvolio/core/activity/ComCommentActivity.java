/*
 * Shows the comments on a note or mate item as plain text rows in a list under the app bar.
 * loadComments builds one request from the intent extras and the bound interest, and queues it
 * with the progress dialog. A success replaces the rows, while an error leaves them; both end by
 * making sure the list has its empty view.
 */
package com.zenvolio.core.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetResponse;
import com.zenvolio.core.util.EmptyListLayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments on a note (extra "load_type" 1) or a mate item (2) with the id "id", under the title
 * "extra_title": the newest page from the server (keyPoint "feed_type_note_&lt;id&gt;" / "feed_type_mate_&lt;id&gt;").
 */
public class ComCommentActivity extends AppBarActivity {
    /**
     * Backs the adapter; each row reads "nickname：comment".
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through AppBarActivity's wrapping, so the title can be set only after it.
        setContentView(R.layout.activity_com_comment);
        setAppBarTitle(getIntent().getStringExtra("extra_title"));
        listView = (ListView) findViewById(R.id.comCommentList);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        loadComments();
    }

    private void loadComments() {
        // Any load_type other than 2, or none at all, reads as a note; for example load_type 2
        // with id "57" gives the keyPoint "feed_type_mate_57".
        String type = getIntent().getIntExtra("load_type", 1) == 2 ? "mate" : "note";
        ComponentCommentGetParam param = new ComponentCommentGetParam(BaseApplication.getAccessToken());
        param.setApiIid(bindIid);
        param.setApiCtime(0);
        param.setApiKeyPoint("feed_type_" + type + "_" + getIntent().getStringExtra("id"));
        param.setLt(true);
        param.setPageSize(20);
        ApiRequest request = new ApiRequest<ComponentCommentGetResponse>(param,
                new MyResponseListener<ComponentCommentGetResponse>(this) {
                    @Override
                    public void onResponse(ComponentCommentGetResponse response) {
                        super.onResponse(response);
                        // Cleared even when the response is not a success, so a failed answer
                        // shows an empty list rather than older rows.
                        rows.clear();
                        if (response.isSuccess() && response.getComments() != null) {
                            for (Comment comment : response.getComments()) {
                                rows.add(comment.getNickName() + "：" + comment.getComment());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        setEmptyView();
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Keeps the rows from any earlier load; only the empty view is ensured.
                setEmptyView();
            }
        });
        executeRequest(request);
    }

    private void setEmptyView() {
        // The empty view is added to the list's parent just once; later loads find it already set
        // and add nothing, and the list shows it whenever the adapter is empty.
        if (listView.getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater, R.drawable.empty_ic_comment, "暂无评论");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }
}

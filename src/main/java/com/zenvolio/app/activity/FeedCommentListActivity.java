/*
 * Shows the current role's comments in a pull-to-refresh list, paging by comment ctime. onCreate
 * loads from ctime 0. Pull-to-refresh reloads from 0 with isRefresh true, so the response replaces
 * commentList. Reaching the last item loads from the last shown comment's ctime and appends. The
 * shared isRefresh flag and the LoadingFooter state tie the two paths together: a footer in
 * Loading or TheEnd blocks page requests, and a page with fewer than 20 comments sets TheEnd. Each
 * comment's keyPoint, split at its last underscore into a type and an id, labels the source title
 * and picks the screen a tap opens.
 */
package com.zenvolio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.module.outdoors.activity.OutdoorsDetailActivity;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.ComCommentActivity;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.feed.ComponentCommentGetbyRidParam;
import com.zenvolio.core.network.restful.api.request.feed.ComponentCommentGetbyRidResponse;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.EmptyListLayoutUtils;
import com.zenvolio.core.video.activity.VideoPlayNewVersionActivity;
import com.zenvolio.core.view.LoadingFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class FeedCommentListActivity extends AppBarActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;
    /**
     * Its state gates onLastItemVisible: Loading blocks a duplicate request, and TheEnd means no
     * more pages.
     */
    private LoadingFooter loadingFooter;
    /**
     * Null until the first successful page with comments. The response's own list is kept, so
     * later pages are appended into that same object, and the adapter reads it directly.
     */
    private List<Comment> commentList;
    /**
     * Starts true so the first response replaces the list. Every successful response and every
     * next-page load set it false, so later pages append; onRefresh sets it true again.
     */
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zenvolio.app3041.R.layout.fragment_common_list_info);

        setAppBarTitle("评论");

        initView();

        // A ctime of 0 asks for the first page.
        loadFeedComment(0l);
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(com.zenvolio.app3041.R.id.info_list);
        loadingFooter = new LoadingFooter(this);
        // The footer is added before setAdapter and passed as not selectable, so tapping it never
        // reaches onItemClick.
        listView.getRefreshableView().addFooterView(loadingFooter.getView(), null, false);
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(this);
        // commentAdapter is a field initializer and already exists here, even though it is
        // declared below.
        listView.setAdapter(commentAdapter);
    }

    private BaseAdapter commentAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Before the first successful load the list is null, so the adapter reports no rows
            // instead of throwing.
            return (commentList != null) ? commentList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // onItemClick reaches this through parent.getItemAtPosition.
            return commentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its Holder in its tag, so inflating and view lookups happen
            // once per row view.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.list_item_me_feed_comment, null);
            }
            Holder holder = getViewHolder(convertView);

            Comment comment = commentList.get(position);

            //显示头像
            Glide.with(FeedCommentListActivity.this).load(comment.getImgPath())
                    .placeholder(com.zenvolio.app3041.R.drawable.placeholder_circle_head_image_small)
                    .centerCrop()
                    .bitmapTransform(new CircleCropTransformation(FeedCommentListActivity.this))
                    .into(holder.avatarIv);
            // With a reply name, a row reads, e.g., "回复 Amy : thanks"; otherwise it shows just the
            // comment text.
            if (TextUtils.isEmpty(comment.getReplyname())) {
                holder.contentTv.setText(comment.getComment());
            } else {
                holder.contentTv.setText("回复 " + comment.getReplyname() + " : " + comment.getComment());
            }

            holder.nameTv.setText(comment.getNickName());
            holder.dateTv.setText(CommonDateUtils.getArticleComment(comment.getCtime()));

            // The part before the last "_" picks the label prefix. Without a separator, or
            // for an unmatched segment, the "原文" prefix is used. If keyPoint is empty, the title
            // is cleared.
            String keyPoint = comment.getKeyPoint();
            if (!TextUtils.isEmpty(keyPoint)) {
                // The lookahead matches only the last underscore: "feed_type_video_42" gives
                // ["feed_type_video", "42"]. A keyPoint with no underscore, or one ending in "_"
                // (the trailing empty part is dropped), gives one element.
                String[] splits = keyPoint.split("_(?=[^_]*$)");
                if (splits.length > 1) {
                    String type = splits[0];
                    switch (type) {
                        case "feed_type_article":
                            holder.articleTitleTv.setText("原文：" + comment.getExt());
                            break;
                        case "feed_type_video":
                            holder.articleTitleTv.setText("视频：" + comment.getExt());
                            break;
                        case "feed_type_subject":
                            holder.articleTitleTv.setText("话题：" + comment.getExt());
                            break;
                        case "feed_type_note":
                            holder.articleTitleTv.setText(getString(com.zenvolio.app3041.R.string.company_note_name) + "：" + comment.getExt());
                            break;
                        default:
                            holder.articleTitleTv.setText("原文：" + comment.getExt());
                            break;
                    }
                } else {
                    holder.articleTitleTv.setText("原文：" + comment.getExt());
                }
            } else {
                holder.articleTitleTv.setText("");
            }

            // The tag is set on every bind so a recycled title view always points at the comment
            // it now shows.
            holder.articleTitleTv.setTag(comment);
            holder.articleTitleTv.setOnClickListener(articleTitleClickListener);

            return convertView;
        }
    };

    /**
     * A title tap acts only for video and note types, and notes open OutdoorsDetailActivity here,
     * while a row tap sends notes to ComCommentActivity. Every other type, and a keyPoint without
     * an id, does nothing.
     */
    private View.OnClickListener articleTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null && v.getTag() instanceof Comment) {
                Comment comment = (Comment) v.getTag();
                String keyPoint = comment.getKeyPoint();
                if (!TextUtils.isEmpty(keyPoint)) {
                    String[] splits = keyPoint.split("_(?=[^_]*$)");
                    if (splits.length > 1) {
                        String type = splits[0];
                        String id = splits[1];

                        if (type.equals("feed_type_video")) {
                            Intent intent = new Intent(FeedCommentListActivity.this, VideoPlayNewVersionActivity.class);
                            // The id after the last underscore is passed as the room number
                            // string.
                            intent.putExtra("room_number", id);
                            startActivity(intent);
                        } else if (type.equals("feed_type_note")) {
                            OutdoorsDetailActivity.start(FeedCommentListActivity.this, 1,
                                    id, comment.getExt(), 0);
                        }
                    }
                }
            }
        }
    };

    /**
     * Sends the ctime cursor and the id of the role returned for bindIid. Both listeners end the
     * pull-to-refresh spinner and install the empty view, whatever the outcome.
     */
    private void loadFeedComment(final long time) {
        ComponentCommentGetbyRidParam params = new ComponentCommentGetbyRidParam(BaseApplication.getAccessToken());
        params.setApiCtime(time);
        params.setApiRid(BaseApplication.getCurrentUserRole(bindIid).getId());
        ApiRequest request = new ApiRequest<ComponentCommentGetbyRidResponse>(params,
                new MyResponseListener<ComponentCommentGetbyRidResponse>(this) {
                    @Override
                    public void onResponse(ComponentCommentGetbyRidResponse response) {
                        super.onResponse(response);
                        // The empty view is set up on the first response, successful or not, so
                        // the list stays blank while the first request is pending.
                        setEmptyView();
                        listView.onRefreshComplete();
                        if (response.isSuccess()) {
                            if (response.getComments() != null) {
                                // 20 is the page size: a page of 13 sets TheEnd, while a full page
                                // of 20 leaves the footer Idle so the next bottom reach asks
                                // again, even if that returns nothing.
                                if (response.getComments().size() < 20) {
                                    loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                                } else {
                                    loadingFooter.setState(LoadingFooter.State.Idle);
                                }
                                if (isRefresh) {
                                    commentList = response.getComments();
                                } else {
                                    if (commentList != null) {
                                        commentList.addAll(response.getComments());
                                    } else {
                                        // A page load with nothing shown yet (after failed earlier
                                        // loads) takes the list as is.
                                        commentList = response.getComments();
                                    }
                                }

                                if (commentAdapter != null) {
                                    commentAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // No comment list in a successful refresh clears the rows shown;
                                // on a page load they stay. Either way there is nothing more to
                                // page.
                                if (isRefresh && commentList != null) {
                                    commentList.clear();
                                    commentAdapter.notifyDataSetChanged();
                                }
                                loadingFooter.setState(LoadingFooter.State.TheEnd, 500);
                            }
                            // After any successful response, later loads append until onRefresh
                            // sets the flag again.
                            isRefresh = false;
                        } else {
                            // An unsuccessful response leaves isRefresh and the list as they are
                            // and puts the footer back to Idle, so reaching the bottom again
                            // retries.
                            loadingFooter.setState(LoadingFooter.State.Idle);
                        }
                    }
                }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                setEmptyView();
                listView.onRefreshComplete();
                // A network error also returns the footer to Idle, which allows a retry from
                // onLastItemVisible.
                loadingFooter.setState(LoadingFooter.State.Idle, 500);
            }
        });

        executeRequest(request, false);
    }

    private void setEmptyView() {
        // The check stops later responses from adding a second empty view to the parent.
        if (listView.getRefreshableView().getEmptyView() == null) {
            View emptyView = EmptyListLayoutUtils.getEmptyView(layoutInflater,
                    com.zenvolio.app3041.R.drawable.empty_ic_comment,
                    "暂无评论");
            ((ViewGroup) listView.getParent()).addView(emptyView);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long _id) {
        Comment comment = (Comment) parent.getItemAtPosition(position);
        String keyPoint = comment.getKeyPoint();
        if (!TextUtils.isEmpty(keyPoint)) {
            String[] splits = keyPoint.split("_(?=[^_]*$)");
            if (splits.length > 1) {
                String type = splits[0];
                String id = splits[1];
                // Video opens the player by room number. Note and mate both open
                // ComCommentActivity with load_type 1 and 2. Any other type is ignored.
                switch (type) {
                    case "feed_type_video":
                        Intent intent = new Intent(this, VideoPlayNewVersionActivity.class);
                        intent.putExtra("room_number", id);
                        startActivity(intent);
                        break;
                    case "feed_type_note":
                        intent = new Intent(this, ComCommentActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("extra_title", comment.getExt());
                        intent.putExtra("load_type", 1);
                        startActivity(intent);
                        break;
                    case "feed_type_mate":
                        intent = new Intent(this, ComCommentActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("extra_title", comment.getExt());
                        intent.putExtra("load_type", 2);
                        startActivity(intent);
                        break;
                }
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Makes the next successful response replace the list instead of appending.
        isRefresh = true;
        loadFeedComment(0l);
    }

    @Override
    public void onLastItemVisible() {
        if (loadingFooter.getState() == LoadingFooter.State.Loading
                || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
            return;
        }
        // The state changes before the request goes out, so repeated last-item callbacks during
        // the load return early.
        loadingFooter.setState(LoadingFooter.State.Loading);
        // A page load appends, even after a failed refresh left isRefresh set.
        isRefresh = false;
        // The next page is asked for from the ctime of the last comment shown, or from the start
        // when nothing is shown yet (the first load failed).
        loadFeedComment(commentList == null || commentList.isEmpty() ? 0l : commentList.get(commentList.size() - 1).getCtime());
    }


    /**
     * The Holder is created once per row view and kept in its tag.
     */
    private Holder getViewHolder(View view) {
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    private static class Holder {

        TextView nameTv;
        TextView dateTv;
        ImageView avatarIv;
        TextView articleTitleTv;
        TextView contentTv;

        public Holder(View view) {
            nameTv = (TextView) view.findViewById(com.zenvolio.app3041.R.id.tvName);
            dateTv = (TextView) view.findViewById(com.zenvolio.app3041.R.id.tvDate);
            avatarIv = (ImageView) view.findViewById(com.zenvolio.app3041.R.id.ivAvatar);
            contentTv = (TextView) view.findViewById(com.zenvolio.app3041.R.id.tvContent);
            articleTitleTv = (TextView) view.findViewById(R.id.tvArticleTitle);
        }

    }

}

/*
 * Shows and posts the comments of one live, keyed "live_" plus the live id from the arguments.
 * onCreateView builds the list, the input row and the emoji panel, then calls loadComments. That
 * call always fetches the first page and replaces the whole list. addComment posts under the same
 * key and, on success, calls loadComments again. The hosting LiveContentListActivity supplies the
 * LiveInfo through setLiveInfo and receives close and count updates. It also forwards emoji taps
 * to onEmojiconClicked and onEmojiconBackspaceClicked, which both write into the same input field.
 */
package com.zenvolio.app.module.live.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.module.live.activity.LiveContentListActivity;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app3041.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.BaseResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentAddParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetResponse;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论层 of a live (argument "live_id"): its comments (key "live_" + id), newest first, and an
 * input with the 提问 box and the emoji panel. The emoji panel reports to the activity, which
 * hands the taps back here while the layer shows.
 */
public class CommentListFragment extends SuperFragment {
    /**
     * Only one page of this size is ever requested, since loadComments always starts from ctime 0.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Forms the comment key "live_" + liveId, used both for loading and for posting.
     */
    private long liveId;
    /**
     * Set by the activity and may stay null; then posts carry no rid and the local comment count
     * is not bumped.
     */
    private LiveInfo liveInfo;

    /**
     * Backing list of the adapter; it is cleared and refilled in place on each successful load, so
     * the adapter keeps the same reference.
     */
    private final List<Comment> comments = new ArrayList<>();
    private CommentAdapter adapter;
    private ListView listView;
    private View emptyView;
    private CheckBox cbAsk;
    private EmojiconEditText etInput;
    private View emojiLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero when the fragment has no arguments, which still yields the key "live_0".
        liveId = getArguments() == null ? 0 : getArguments().getLong("live_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_comment_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.liveCommentList);
        emptyView = rootView.findViewById(R.id.liveCommentEmpty);
        cbAsk = (CheckBox) rootView.findViewById(R.id.liveCommentAsk);
        etInput = (EmojiconEditText) rootView.findViewById(R.id.liveCommentInput);
        emojiLayout = rootView.findViewById(R.id.liveCommentEmojiLayout);
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        rootView.findViewById(R.id.liveCommentClose).setOnClickListener(this);
        rootView.findViewById(R.id.liveCommentSend).setOnClickListener(this);
        rootView.findViewById(R.id.liveCommentEmoji).setOnClickListener(this);
        // The emoji grid lives in a child fragment; its taps reach this fragment through the
        // activity, not directly.
        getChildFragmentManager().beginTransaction().replace(R.id.liveCommentEmojiLayout, new EmojiconsFragment()).commit();
        // Loading starts only after every view the response callback touches has been found.
        loadComments();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.liveCommentClose) {
            // Hides the keyboard and the emoji panel before the activity hides the layer, so
            // neither is left up over the screen.
            BaseUtils.hideKeyBoard(activity);
            emojiLayout.setVisibility(View.GONE);
            ((LiveContentListActivity) activity).closeCommentLayout();
        } else if (id == R.id.liveCommentEmoji) {
            BaseUtils.hideKeyBoard(activity);
            // Toggles the emoji panel, closing the keyboard in either case.
            emojiLayout.setVisibility(emojiLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.liveCommentSend) {
            String text = etInput.getText().toString().trim();
            // Blank or whitespace-only input sends nothing; a checked 提问 box sends subKeyPoint
            // "1", otherwise null, with no reply target.
            if (!TextUtils.isEmpty(text)) {
                addComment(text, "", 0, 0, cbAsk.isChecked() ? "1" : null);
            }
        }
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    /** The 提问 box shows exactly when the screen's own one does (not for those who publish). */
    public void hideCheckBox() {
        // Returns early when called before onCreateView has found the views.
        if (cbAsk == null) {
            return;
        }
        View screenBox = activity.findViewById(R.id.checkbox);
        boolean show = screenBox != null && screenBox.getVisibility() == View.VISIBLE;
        cbAsk.setVisibility(show ? View.VISIBLE : View.GONE);
        // Unchecking a hidden box keeps the next send from being marked as a question the user can
        // no longer see.
        if (!show) {
            cbAsk.setChecked(false);
        }
    }

    /**
     * Posts a comment on the live; subKeyPoint "1" marks a question (提问). On success the list
     * reloads and the screen's comment count goes up by one.
     */
    public void addComment(String text, String replyName, long replyId, long replyRid, String subKeyPoint) {
        // When checkLogin returns true, nothing is posted.
        if (GuestUtils.checkLogin(activity)) {
            return;
        }
        ComponentCommentAddParam param = new ComponentCommentAddParam(BaseApplication.getAccessToken());
        param.setApiIid(activity.getBindIid());
        param.setApiKeyPoint("live_" + liveId);
        param.setApiComment(text);
        param.setApiSubKeyPoint(subKeyPoint);
        // Without a LiveInfo the rid is left unset on the request.
        if (liveInfo != null) {
            param.setApiRid(liveInfo.getRid());
        }
        ApiRequest request = new ApiRequest(param, new MyResponseListener<BaseResponse>(activity) {
            @Override
            public void onResponse(BaseResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    BaseUtils.showToast(activity, "评论成功");
                    // Clears the input and the 提问 box so the next comment starts plain.
                    etInput.getText().clear();
                    cbAsk.setChecked(false);
                    if (liveInfo != null) {
                        // Bumps the local count by one and lets the activity redraw it, instead of
                        // refetching the live.
                        liveInfo.setComments(liveInfo.getComments() + 1);
                        ((LiveContentListActivity) activity).showCommentNumber();
                    }
                    // Reloads the first page so the new comment appears in the list.
                    loadComments();
                } else {
                    BaseUtils.showToast(activity, "评论失败");
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    private void loadComments() {
        ComponentCommentGetParam param = new ComponentCommentGetParam(BaseApplication.getAccessToken());
        param.setApiIid(activity.getBindIid());
        // ctime 0 with lt set asks for the first page; the response replaces the list rather than
        // appending to it.
        param.setApiCtime(0);
        param.setApiKeyPoint("live_" + liveId);
        param.setLt(true);
        param.setPageSize(PAGE_SIZE);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ComponentCommentGetResponse>(activity, false) {
            @Override
            public void onResponse(ComponentCommentGetResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    // A successful response with a null comment list leaves the list empty and
                    // shows the empty view.
                    comments.clear();
                    if (response.getComments() != null) {
                        comments.addAll(response.getComments());
                    }
                    adapter.notifyDataSetChanged();
                    // The empty view and the list are swapped by hand, so exactly one of them is
                    // visible.
                    emptyView.setVisibility(comments.isEmpty() ? View.VISIBLE : View.GONE);
                    listView.setVisibility(comments.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        }, new MyResponseErrorListener(activity, false) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request, false);
    }

    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the tapped emoji into the input through the emoji library's helper.
        EmojiconsFragment.input(etInput, emojicon);
    }

    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(etInput);
    }

    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Comment getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the id, so ids change when a reload reorders the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every field below is set again on each call.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_live_comment, parent, false);
            }
            Comment comment = getItem(position);
            ((TextView) convertView.findViewById(R.id.liveCommentName)).setText(comment.getNickName());
            ((TextView) convertView.findViewById(R.id.liveCommentTime)).setText(CommonDateUtils.getArticleComment(comment.getCtime()));
            TextView tvText = (TextView) convertView.findViewById(R.id.liveCommentText);
            tvText.setText(comment.getComment());
            // Passing 0 clears the question icon, so a recycled row that showed a question does
            // not keep it.
            tvText.setCompoundDrawablesWithIntrinsicBounds("1".equals(comment.getSubKeyPoint()) ? R.drawable.live_chat_icon_barrage_ask : 0, 0, 0, 0);
            // The avatar URL is transformed to a 32 by 32 size and drawn round, with the
            // placeholder shown while it loads.
            Glide.with(CommentListFragment.this).load(BaseUtils.transformImageUrl(comment.getImgPath(), 32, 32))
                    .placeholder(R.drawable.placeholder_avatar126)
                    .bitmapTransform(new CircleCropTransformation(activity))
                    .into((ImageView) convertView.findViewById(R.id.liveCommentAvatar));
            return convertView;
        }
    }
}

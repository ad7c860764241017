/*
 * Screen for one live session, identified by the "id" extra. It loads the session details, then
 * shows a paged feed of live items in a RecyclerView, a strip with the three newest comments, and
 * overlays for the full comment list and for recommendations. getLiveInfo has to succeed first: it
 * creates the adapter, requests the first page and starts a five-second timer that polls for newer
 * items and comments. Items are published through publishLiveItem with a numeric type (1 text, 2
 * audio, 3 images, 4 video, 5 video live), after any media has been uploaded through OSSManager.
 * firstTime and lastTime, the createTime of the first and last listed item, are the paging cursors
 * that scrolling, the arrow buttons, anchor filtering and publishing reset or advance.
 */
package com.zenvolio.app.module.live.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.adapter.LiveItemListAdapter;
import com.zenvolio.app.module.live.bean.LiveInfo;
import com.zenvolio.app.module.live.bean.LiveItem;
import com.zenvolio.app.module.live.bean.response.LiveCreateResponse;
import com.zenvolio.app.module.live.bean.response.LiveGetResponse;
import com.zenvolio.app.module.live.bean.response.LiveItemListResponse;
import com.zenvolio.app.module.live.fragment.CommentListFragment;
import com.zenvolio.app.module.live.fragment.RecommendFragment;
import com.zenvolio.app.module.live.view.LiveContentPublishPop;
import com.zenvolio.app.module.live.view.LiveContentRewardPop;
import com.zenvolio.app.module.trip.activity.TextEditActivity;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.MyGsonUtils;
import com.zenvolio.app.view.dialog.ShareDialog;
import com.zenvolio.app3041.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.database.handler.CommonHandler;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.util.BitmapCompressUtils;
import com.zenvolio.core.media.view.AudioRecordPopWindow;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.feed.Comment;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetParam;
import com.zenvolio.core.network.restful.api.request.livevideo.ComponentCommentGetResponse;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.share.BaseShareDialog;
import com.zenvolio.core.util.share.ShareDialogManager;
import com.zenvolio.core.video.activity.RecommendListActivity;
import com.zenvolio.core.video.bean.BusinessItem;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.CircleImageView;
import com.zenvolio.core.view.dialog.EditTextDialog;
import com.zenvolio.core.view.dialog.TextDialog;
import com.zenvolio.emojilibrary.emoji.Emojicon;
import com.zenvolio.emojilibrary.fragment.EmojiconBaseFragment;
import com.zenvolio.emojilibrary.fragment.EmojiconsFragment;
import com.zenvolio.emojilibrary.view.EmojiconEditText;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PayCallback so the Weixin pay flow can report back through call(). It also implements
 * the emoji listeners so emoji keyboard events can be passed on to the comment fragment while the
 * comment overlay is open.
 */
public class LiveContentListActivity extends AppBarActivity implements PayCallback, EmojiconBaseFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    public View rlBottom;
    private EmojiconEditText editTextContent;//表情框
    private ImageView ivAfter;//向后按钮
    private ImageView ivBefore;//向前按钮
    private ImageView ivAddContent;//添加内容按钮
    /**
     * Limits the feed to one anchor role. 0 means no filter, and getLiveItemList then sends no rid
     * parameter.
     */
    private long filterRId;//过滤角色id

    private LiveInfo liveInfo;//直播详情信息

    /**
     * Read from the "id" extra in onCreate, and 0 when that extra is absent. It is sent as liveId
     * with every feed and publish request and forms the comment key "live_" + id.
     */
    private long id;//直播id

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LiveItemListAdapter adapter;//直播动态适配器

    /**
     * After every load both cursors take the createTime of the list's last and first item. 0 means
     * start over: a response that arrives while lastTime is 0 clears the list before adding items.
     */
    private long lastTime = 0; //分页上拉加载需要参数
    private long firstTime = 0; //分页下拉加载需要参数
    /**
     * Also decides which cursor is sent as lasttime, and whether new items go to the front (2) or
     * the back (1) of the list.
     */
    private int loadType = 1;//加载数据类型 1 上拉加载更多  2 下拉加载之前消息
    /**
     * The adapter is built over this same instance, so the list is changed in place and followed
     * by notifyDataSetChanged, never replaced.
     */
    private List<LiveItem> list = new ArrayList<>();//直播动态列表

    private CommentListFragment commentListFragment;//评论Fragment
    private RecommendFragment recommendFragment;//推荐Fragment

    private TextView sendBtn;
    private LinearLayout moreView;

    private View bulletContentLl;//弹幕布局

    private CheckBox checkbox;

    private TextView tvFavorite, tvComment, tvRecommend;//收藏，评论，推荐

    private LinearLayout llManager;

    //评论布局
    private View commentLayout;
    //推荐布局
    private View recommendLayout;

    private View scrollView;

    /**
     * Time of the latest scroll event. The delayed check posted in onScrolled hides the arrow
     * buttons only if no scroll has happened within the last 4 s.
     */
    private long currentMoveTime;
    /**
     * Shared by the arrow auto-hide runnables and by the delayed payment check in onResume.
     */
    private Handler handler = new Handler();
    /**
     * True when the last scroll reached the end of the list with no next page known. The timer
     * then fetches newer items, and the response scrolls to the end.
     */
    private boolean isLoadNew = false;

    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * On the local VIDEO_LIVE broadcast, publishes a video-live item (type 5) from the room
     * number, cover URL and title extras. Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver commonBroadcastReceiver = new BroadcastReceiver() {


        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE".equals(action)) {
                String roomNumber = intent.getStringExtra("video_live_room_number");
                String cover = intent.getStringExtra("extra_image_url");
                String title = intent.getStringExtra("extra_title");
                publishVideoLive(cover, roomNumber, title);
            }
        }
    };

    /**
     * A code of 0 marks success before the delayed check in onResume runs, so that check does not
     * report a failure. Any other code only dismisses the progress.
     */
    @Override
    public void call(int code) {
        dismissProgress();
        if (code == 0) {
            isWeixinPaySuccess = true;
            payResultAction(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the VIDEO_LIVE action is delivered to commonBroadcastReceiver. onDestroy undoes
        // this registration.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvolio.app.chat.ChatActivity.VIDEO_LIVE");
        mLocalBroadcastManager.registerReceiver(commonBroadcastReceiver, intentFilter);

        setContentView(R.layout.activity_live_content_list);

        // The empty listener makes the bottom bar clickable, so taps on it are consumed instead of
        // reaching the views behind it.
        findViewById(R.id.llBottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        checkbox = (CheckBox) findViewById(R.id.checkbox);

        recommendLayout = findViewById(R.id.recommendLayout);
        // The recommendation fragment is attached now but gets its data only in show(), once the
        // live info has loaded.
        recommendFragment = new RecommendFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.recommendLayout, recommendFragment).commit();

        llManager = (LinearLayout) findViewById(R.id.llManager);
        scrollView = findViewById(R.id.scrollView);


        //控制部分
        ivBefore = (ImageView) findViewById(R.id.ivBefore);
        // These views and the menu items all send their clicks to this activity's onClick, which
        // dispatches on view id.
        ivBefore.setOnClickListener(this);
        ivAfter = (ImageView) findViewById(R.id.ivAfter);
        ivAfter.setOnClickListener(this);
        ivAddContent = (ImageView) findViewById(R.id.ivAddContent);
        ivAddContent.setOnClickListener(this);

        tvComment = (TextView) findViewById(R.id.tvComment);
        tvComment.setOnClickListener(this);
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        tvFavorite.setOnClickListener(this);
        tvRecommend = (TextView) findViewById(R.id.tvRecommend);
        tvRecommend.setOnClickListener(this);

        commentLayout = findViewById(R.id.commentLayout);

        bulletContentLl = findViewById(R.id.bulletContentLl);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // space is the margin_14 dimension; SpacesItemDecoration uses a quarter of it on three
        // sides of each item.
        SpacesItemDecoration decoration = new SpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.margin_14));
        recyclerView.addItemDecoration(decoration);


        // Builds moreView and the input row before any data arrives, so show() can toggle them
        // when the live info loads.
        initBottomView();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LogUtils.e(TAG, "onScrolled");
                // Only for type 2 sessions with anchors: scrolling down fades out the anchor strip
                // and scrolling up fades it back in. hideOrShowView ignores a repeated request for
                // the state the strip is already in.
                if (liveInfo.getType() == 2 && !TextUtils.isEmpty(liveInfo.getAnchors())) {
                    if (dy > 0) {
                        hideOrShowView(false);
                    } else {
                        hideOrShowView(true);
                    }
                }

                final int  lastItem = layoutManager.findLastVisibleItemPosition();
                final int firstItem = layoutManager.findFirstVisibleItemPosition();


                // Cleared on every scroll event and set again only when the end is reached with no
                // next page.
                isLoadNew = false;
                // Reaching the last item while scrolling down requests the page after lastTime
                // (loadType 1). hasNextPage is cleared first, so later scroll events start no
                // second request before the response sets the flag again.
                if (dy > 0 && lastItem == adapter.getItemCount() - 1) {//滑到底部
                    if (hasNextPage) {
                        hasNextPage = false;
                        loadType = 1;//上拉加载
                        getLiveItemList();
                    } else {
                        isLoadNew = true;
                    }
                } else if (dy < 0 && firstItem == 0) {
                    if (hasPrePage) {
                        hasPrePage = false;
                        loadType = 2;
                        getLiveItemList();
                    }
                }

                // The jump arrows appear only once at least 10 items are loaded.
                if (list.size() >= 10) {
                    ivAfter.setVisibility(View.VISIBLE);
                    ivBefore.setVisibility(View.VISIBLE);
                }

                // Each scroll stamps the time and posts a check 5 s later. Example: scrolls at 0 s
                // and 2 s; the check at 5 s sees 3 s since the last scroll and keeps the arrows;
                // the check at 7 s sees 5 s and hides them.
                currentMoveTime = System.currentTimeMillis();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - currentMoveTime > 4000) {
                            ivAfter.setVisibility(View.GONE);
                            ivBefore.setVisibility(View.GONE);
                        }
                    }
                }, 5000);

            }
        });

        // Read before the comment fragment is built, because the fragment receives it as live_id.
        id = getIntent().getLongExtra("id", 0);
        commentListFragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("live_id", id);
        commentListFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.commentLayout, commentListFragment).commit();

        // The only starting point for loading: the feed, the timer and the header all follow from
        // this response.
        getLiveInfo();

    }


    /**
     * 初始化底部视图
     */
    private void initBottomView() {
        moreView = (LinearLayout) findViewById(R.id.more_view);

        // Must run before setListeners, which finds the menu buttons by the ids that addMenuItem
        // assigns to them.
        initMoreView();
        sendBtn = (TextView) findViewById(R.id.send_iv);
        rlBottom = findViewById(R.id.rl_bottom);
        editTextContent = (EmojiconEditText) findViewById(R.id.et_sendmessage);
        setListeners();
    }

    /**
     * Fills moreView with the publish menu. A new horizontal row starts at every sixth id, so
     * these 6 ids fill a single row, and each item gets its own selector drawable.
     */
    private void initMoreView() {
        int[] ids = new int[]{R.id.tvVoice, R.id.ivEdit,
                R.id.tvChoosePhoto, R.id.tvVideo, R.id.tvVideoLive, R.id.ivRecommend};
        LinearLayout linearLayout = null;
        for (int i = 0; i < ids.length; i++) {
            if (i % 6 == 0) {
                linearLayout = new LinearLayout(this);
                // With weight 1, rows share moreView's height equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                moreView.addView(linearLayout, params);

                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.homeHeadCoverSpacing),
                        getResources().getDimensionPixelOffset(R.dimen.homeHeadCoverSpacing),
                        getResources().getDimensionPixelSize(R.dimen.homeHeadCoverSpacing),
                        getResources().getDimensionPixelSize(R.dimen.homeHeadCoverSpacing)
                        );
            }

            if (ids[i] == R.id.ivEdit) {
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_text_selector, linearLayout);
            } else if (ids[i] == R.id.tvChoosePhoto) {
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_img_selector, linearLayout);
            } else if (ids[i] == R.id.tvVideo) {
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_video_selector, linearLayout);
            } else if (ids[i] == R.id.tvVideoLive) {
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_videolive_selector, linearLayout);
            } else if (ids[i] == R.id.ivRecommend) {
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_recommend_selector, linearLayout);
            } else if (ids[i] == R.id.tvVoice) {
                addMenuItem(ids[i], R.drawable.live_content_bottom_icon_voice_selector, linearLayout);
            }

        }
    }

    /**
     * Shows the barrage_ask icon on the left only when subKeyPoint is exactly "1", the value the
     * send button sets when the checkbox is ticked. Otherwise any icon is cleared, which matters
     * because the same TextViews are reused on every refresh.
     */
    private void setBulletImg(Comment item, TextView tvBullet) {
        if (!TextUtils.isEmpty(item.getSubKeyPoint()) && item.getSubKeyPoint().equals("1")) {
            tvBullet.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_chat_icon_barrage_ask, 0, 0, 0);
        } else {
            tvBullet.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * 初始子评论
     */
    private void initBulletContent(List<Comment> commentList) {
        // All three slots are hidden first, so a shorter list does not leave stale comments on
        // screen. Slot bulletLayout2 shows item 0, bulletLayout1 shows item 1 and bulletLayout
        // shows item 2; a null list leaves all three hidden. Example: with two comments the first
        // two slots show and bulletLayout stays hidden.
        findViewById(R.id.bulletLayout2).setVisibility(View.INVISIBLE);
        findViewById(R.id.bulletLayout1).setVisibility(View.INVISIBLE);
        findViewById(R.id.bulletLayout).setVisibility(View.INVISIBLE);
        if (commentList != null) {
            if (commentList.size() > 0) {
                findViewById(R.id.bulletLayout2).setVisibility(View.VISIBLE);
                CircleImageView ivHeader2 = (CircleImageView) findViewById(R.id.ivHeader2);
                TextView tvBullet2 = (TextView) findViewById(R.id.tvBullet2);
                Comment item = commentList.get(0);
                tvBullet2.setText(item.getComment());
                setBulletImg(item, tvBullet2);
                // The avatar is requested at 24×24 and cropped to a circle.
                Glide.with(this).load(BaseUtils.transformImageUrl(item.getImgPath(), 24, 24))
                        .bitmapTransform(new CircleCropTransformation(this)).into(ivHeader2);
            }
            if (commentList.size() > 1) {
                findViewById(R.id.bulletLayout1).setVisibility(View.VISIBLE);
                CircleImageView ivHeader1 = (CircleImageView) findViewById(R.id.ivHeader1);
                TextView tvBullet1 = (TextView) findViewById(R.id.tvBullet1);
                Comment item = commentList.get(1);
                tvBullet1.setText(item.getComment());
                setBulletImg(item, tvBullet1);
                Glide.with(this).load(BaseUtils.transformImageUrl(item.getImgPath(), 24, 24))
                        .bitmapTransform(new CircleCropTransformation(this)).into(ivHeader1);
            }
            if (commentList.size() > 2) {
                findViewById(R.id.bulletLayout).setVisibility(View.VISIBLE);
                CircleImageView ivHeader = (CircleImageView) findViewById(R.id.ivHeader3);
                TextView tvBullet = (TextView) findViewById(R.id.tvBullet);
                Comment item = commentList.get(2);
                tvBullet.setText(item.getComment());
                setBulletImg(item, tvBullet);
                Glide.with(this).load(BaseUtils.transformImageUrl(item.getImgPath(), 24, 24))
                        .bitmapTransform(new CircleCropTransformation(this)).into(ivHeader);
            }
        }

    }

    /**
     * 添加菜单项
     *
     * @param id
     * @param imageDrawable
     * @param linearLayout
     */
    private void addMenuItem(int id, int imageDrawable,
                             LinearLayout linearLayout) {
        // The view is inflated without a parent, so its params are set here. Zero width with
        // weight 1 gives every item an equal share of the row, and each item is centred.
        ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.live_list_item_menu, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.gravity= Gravity.CENTER;
        linearLayout.addView(image, layoutParams);
        // Setting the id lets setListeners find the item and lets onClick tell the items apart.
        image.setId(id);
        image.setImageResource(imageDrawable);

    }

    /**
     * Routes every bottom-bar and menu click to onClick. The menu ids exist only after
     * initMoreView has run.
     */
    private void setListeners() {
        editTextContent.setOnClickListener(this);
        editTextContent.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });
        sendBtn.setOnClickListener(this);
        findViewById(R.id.ivComment).setOnClickListener(this);
        findViewById(R.id.bulletIv).setOnClickListener(this);
        findViewById(R.id.tvChoosePhoto).setOnClickListener(this);
        findViewById(R.id.tvVideo).setOnClickListener(this);
        findViewById(R.id.tvVideoLive).setOnClickListener(this);
        findViewById(R.id.ivRecommend).setOnClickListener(this);
        findViewById(R.id.tvVoice).setOnClickListener(this);
        findViewById(R.id.ivEdit).setOnClickListener(this);
        findViewById(R.id.recommend_img).setOnClickListener(this);
    }

    /**
     * Does nothing when the strip is already in the requested state. A gone view is never drawn,
     * so the strip is made visible before it fades in; it is hidden only when the 200 ms fade out
     * ends, and fillAfter keeps the final alpha.
     */
    private void hideOrShowView(final boolean isShow) {
        AlphaAnimation alphaAnimation = null;
        if (isShow) {
            if (scrollView.getVisibility() == View.VISIBLE) {
                return;
            }
            scrollView.setVisibility(View.VISIBLE);
            alphaAnimation = new AlphaAnimation(0, 1);
        } else {
            if (scrollView.getVisibility() == View.GONE) {
                return;
            }
            alphaAnimation = new AlphaAnimation(1, 0);
        }
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isShow) {
                    if (scrollView.getVisibility() == View.GONE) {
                        scrollView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (scrollView.getVisibility() == View.VISIBLE) {
                        scrollView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        scrollView.startAnimation(alphaAnimation);

    }

    /**
     * The selected entry in the anchor strip. It is either the "all" icon, which has no tag, or an
     * anchor avatar whose tag is its image URL. showAnchors sets it, and each strip click replaces
     * it.
     */
    private ImageView currentIv;

    /**
     * Loads the avatar at 41×41, crops it to a circle and shows a greyscale copy made by
     * convertToBlackWhite. Used for anchors that are not selected.
     */
    private void showBlackWhiteImg(final ImageView iv, String img) {
        Glide.with(this).load(BaseUtils.transformImageUrl(img, 41, 41)).asBitmap()
                .placeholder(R.drawable.placeholder_avatar126)
                .transform(new CircleCropTransformation(this))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv.setImageBitmap(convertToBlackWhite(resource));
                    }
                });
    }

    /**
     * Same load as showBlackWhiteImg, but shows the coloured bitmap; used for the selected anchor.
     */
    private void showNormalImg(final ImageView iv, String img) {
        Glide.with(this).load(BaseUtils.transformImageUrl(img, 41, 41)).asBitmap()
                .placeholder(R.drawable.placeholder_avatar126)
                .transform(new CircleCropTransformation(this))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        iv.setImageBitmap(resource);
                    }
                });
    }

    /**
     * Reads every pixel and replaces it with its luminance, weighted 0.3/0.59/0.11, at full alpha.
     * The result is then scaled and cropped to 380×460 with ThumbnailUtils. Example: red 200,
     * green 100 and blue 50 give 60 + 59 + 5.5 = 124.5, truncated to 124, so the pixel becomes
     * 0xFF7C7C7C.
     */
    public static Bitmap convertToBlackWhite(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        // Every output pixel is opaque; the source alpha is dropped.
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                grey = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        // RGB_565 has no alpha channel, which matches the opaque pixels written above.
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap resizeBmp = ThumbnailUtils.extractThumbnail(newBmp, 380, 460);
        return resizeBmp;
    }

    /**
     * Shows the anchor strip and pads the list 56 dp from the top so the strip does not cover
     * items. The strip's children are built only once; later calls return after setting visibility
     * and padding. anchors is a JSON array of objects with rid, img and name. Each object becomes
     * a 31 dp greyscale avatar, and an "all" icon is put first and selected.
     */
    public void showAnchors() {
        scrollView.setVisibility(View.VISIBLE);
        recyclerView.setPadding(0, DeviceUtils.dip2px(56.0f), 0, 0);

        if (llManager.getChildCount() > 0) {
            return;
        }
        llManager.removeAllViews();
        if (liveInfo != null && liveInfo.getType() == 2 && !TextUtils.isEmpty(liveInfo.getAnchors())) {
            try {
                JSONArray jsonArray = new JSONArray(liveInfo.getAnchors());
                for (int i = 0; i < jsonArray.length(); i++) {
                    final long rid = jsonArray.getJSONObject(i).optLong("rid");   //角色id
                    final String img = jsonArray.getJSONObject(i).optString("img");
                    String name = jsonArray.getJSONObject(i).optString("name");
                    final CircleImageView circleImageView = new CircleImageView(this);
                    circleImageView.setTag(img);
                    showBlackWhiteImg(circleImageView, img);
                    llManager.addView(circleImageView);
                    // A child's layout params exist only after addView, which gives it default
                    // LinearLayout params; these are then edited in place.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) circleImageView.getLayoutParams();
                    params.rightMargin = DeviceUtils.dip2px(12.0f);
                    params.width = DeviceUtils.dip2px(31.0f);
                    params.height = DeviceUtils.dip2px(31.0f);

                    // Reverts the previous selection: a tagged avatar goes back to greyscale, and
                    // the untagged "all" icon goes back to its normal image. Then this avatar is
                    // coloured and the feed is reloaded, filtered to this anchor's rid.
                    circleImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (currentIv.getTag() != null) {
                                showBlackWhiteImg(currentIv, (String) currentIv.getTag());
                            } else {
                                currentIv.setImageResource(R.drawable.live_content_img_all_normal);
                            }
                            currentIv = circleImageView;
                            showNormalImg(currentIv, img);
                            getLiveItemListByAnchor(rid);
                        }
                    });
                }
                final ImageView iv = new ImageView(this);
                iv.setImageResource(R.drawable.live_content_img_all_pressed);
                // Index 0 puts the untagged "all" icon before every avatar. Its null tag is how
                // the click handlers tell it apart from the avatars.
                llManager.addView(iv, 0);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
                params.rightMargin = DeviceUtils.dip2px(12.0f);
                params.width = DeviceUtils.dip2px(31.0f);
                params.height = DeviceUtils.dip2px(31.0f);

                // Filter 0 removes the role filter, so getLiveItemList sends no rid.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentIv.getTag() != null) {
                            showBlackWhiteImg(currentIv, (String) currentIv.getTag());
                        }
                        currentIv = iv;
                        currentIv.setImageResource(R.drawable.live_content_img_all_pressed);
                        getLiveItemListByAnchor(0);
                    }
                });
                // The strip starts with "all" selected, matching its pressed image.
                currentIv = iv;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops what onCreate and getLiveInfo started: the broadcast receiver, the polling timer (null
     * if the live info never loaded) and the adapter's own resources.
     */
    @Override
    protected void onDestroy() {
        if (mLocalBroadcastManager != null && commonBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(commonBroadcastReceiver);
        }
        if (timer != null)
            timer.cancel();
        if (adapter != null) {
            adapter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPause();
        }
    }

    /**
     * Restarts the feed under a new role filter. Both cursors go to 0 so the response replaces the
     * list, and hasPrePage is set again. loadType keeps whatever value the last load used.
     */
    public void getLiveItemListByAnchor(long rid) {
        this.lastTime = 0l;
        this.firstTime = 0l;
        this.hasPrePage = true;
        this.filterRId = rid;
        getLiveItemList();
    }

    /**
     * The id extra is read back in onCreate as the live session id.
     */
    public static Intent newIntent(Context context, long id) {

        Intent it = new Intent(context, LiveContentListActivity.class);
        it.putExtra("id", id);
        return it;
    }

    /**
     * Share icon. createCard returns null while the live info has not loaded.
     */
    public void onAppBarRightClick() {
        super.onAppBarRightClick();
        ShareDialog shareDialog = new ShareDialog();
        shareDialog.show(this, createCard(), true);
    }

    /**
     * Settings icon, which show() adds only for the author. Request code 104 makes
     * onActivityResult reload the live info.
     */
    public void onAppBarRightIcon2Click() {
        super.onAppBarRightIcon2Click();
        startActivityForResult(LiveCreateActivity.newIntent(this, 1, liveInfo), 104);
    }

    /**
     * Only RESULT_OK results are handled. Each request code leads to one publish path, and the
     * type passed to publishLiveItem says how its content JSON is shaped: 1 text, 3 images, 4
     * video.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {

            switch (requestCode) {
                case 100:
                    //获取文字列表
                    String text = data.getStringExtra("text");
                    // Request 100 comes from TextEditActivity. The text is wrapped as a "text"
                    // field and published as type 1.
                    Map<String, String> map = new HashMap<>();
                    map.put("text", text);
                    publishLiveItem(1, MyGsonUtils.toJson(map));
                    break;


                case 101:
                    //获取图片path列表
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    // Request 101 is the multi-image picker (up to 9 images). The paths are
                    // compressed and uploaded before anything is published.
                    if (paths != null && paths.length > 0) {
                        uploadImage(paths);
                    }
                    break;
                case 103:
                    // Request 103 returns one recommendation as JSON. updateRecommends with 1 adds
                    // it, replacing any entry that has the same key.
                    BusinessItem businessItem = MyGsonUtils.gson.fromJson(data.getStringExtra("data"), BusinessItem.class);
                    updateRecommends(businessItem, 1);
                    break;
                case 102:
                    //获取视频列表
                    String videoUrl = data.getStringExtra("extra_video_path");
                    int videoDuration = data.getIntExtra("extra_video_time", 0);
                    // Request 102: a 640×480 thumbnail is taken from the local video and saved
                    // under the current time as its name. The bitmap is recycled once saved, and
                    // buildHttpVideoUrl then uploads the thumbnail and the video.
                    Bitmap videoBitmap = VideoThumbBitmapUtils.getVideoThumbnail(videoUrl, 640, 480, MediaStore.Video.Thumbnails.MINI_KIND);
                    String videoImage = ImageBmUtils.saveBitmap("" + CommonDateUtils.getCurrentTime(), videoBitmap);
                    if (videoBitmap != null) {
                        videoBitmap.recycle();
                    }
                    buildHttpVideoUrl(videoUrl, videoImage, videoDuration);
                    break;
                case 104:
                    // Request 104 comes back from the settings screen. The adapter already exists,
                    // so only show() refreshes the header and menus.
                    getLiveInfo();
                    break;
                case 1010:
                    // 获取图片列表和文字
                    String[] content = data.getStringArrayExtra("content");
                    String text2 = data.getStringExtra("text");
                    Map<String, Object> map2 = new HashMap<>();
                    map2.put("text", text2);
                    // Type 3 here carries text plus an images array in one item. uploadImage
                    // instead publishes one image per item.
                    map2.put("images", content);
                    publishLiveItem(3, MyGsonUtils.toJson(map2));
                    break;
                case 1020:
                    // 获取视频地址、封面、时长和文字
                    String url = data.getStringExtra("url");
                    String  coverUrl = data.getStringExtra("imageUrl");
                    int time = data.getIntExtra("时长", 0);
                    String text3 = data.getStringExtra("text");

                    // Type 4 with text: the video URL, cover URL and duration come straight from
                    // the extras, with no upload here.
                    Map<String, Object> map3 = new HashMap<>();
                    map3.put("text", text3);
                    map3.put("image", coverUrl);
                    map3.put("video", url);
                    map3.put("duration", time);
                    publishLiveItem(4, MyGsonUtils.toJson(map3));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id. Ids with no case here go on to AppBarActivity's onClick.
        switch (v.getId()) {
            case R.id.ivEdit:

                // Opens the inline text row and the keyboard. The send button then publishes the
                // text as type 1, because moreView is visible for whoever sees this menu.
                findViewById(R.id.editRl).setVisibility(View.VISIBLE);
                BaseUtils.showKeyBoard(LiveContentListActivity.this);
                editTextContent.requestFocus();
                break;
            case R.id.ivRecommend: {
                findViewById(R.id.editRl).setVisibility(View.GONE);
                // Recommendations are stored on liveInfo as a JSON string; 6 or more block adding
                // another.
                List<BusinessItem> list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
                }.getType());
                if (list != null && list.size() >= 6) {
                    BaseUtils.showToast(LiveContentListActivity.this, "推荐数量不能超过6个");
                } else {
                    Intent it = new Intent(LiveContentListActivity.this, RecommendListActivity.class);
                    startActivityForResult(it, 103);
                }

                BaseUtils.hideKeyBoard(LiveContentListActivity.this);
            }
            break;
            case R.id.tvChoosePhoto: {
                findViewById(R.id.editRl).setVisibility(View.GONE);
                // Up to 9 images, with request code 101.
                BaseUtils.selectMultiImage(this, 9, 101);
                BaseUtils.hideKeyBoard(LiveContentListActivity.this);
            }
            break;
            case R.id.tvFavorite: {
                CommonCard card = createCard();
                // When the collect listener fires, only the icon switches to pressed.
                ShareDialogManager.getShareDialog().collect(card, this, new BaseShareDialog.CollectListener() {
                    @Override
                    public void onListener() {
                        tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_content_toolbar_icon_collect_pressed, 0, 0, 0);
                    }
                });
            }
            break;
            case R.id.tvVideo:
                findViewById(R.id.editRl).setVisibility(View.GONE);
                BaseUtils.selectVideo(this, false, 102);
                BaseUtils.hideKeyBoard(LiveContentListActivity.this);
                break;
            case R.id.tvVideoLive: {
                findViewById(R.id.editRl).setVisibility(View.GONE);
                // No result is awaited here. A VIDEO_LIVE local broadcast, when received, is what
                // publishes a video-live item.
                Intent it = new Intent(this, AliLiveRecorderActivity.class);
                it.putExtra("from", "live");
                it.putExtra("extra_from_chat", true);
                startActivity(it);
                BaseUtils.hideKeyBoard(LiveContentListActivity.this);
            }
            break;


            case R.id.tvVoice: //点击语音菜单
            case R.id.ivVoiceOrKeyboard:
                //语音
                findViewById(R.id.editRl).setVisibility(View.GONE);
                BaseUtils.hideKeyBoard(LiveContentListActivity.this);
                // Records in a popup anchored at the bottom. The finished file is uploaded and
                // published as a type 2 item.
                AudioRecordPopWindow.getInstance().getPopupWindow(LiveContentListActivity.this, new AudioRecordPopWindow.AudioRecordCompleteListener() {
                    @Override
                    public void onComplete(String filePath, int audioLen) {
                        uploadAudio(filePath, audioLen);
                    }
                }).showAtLocation(ivAddContent, Gravity.BOTTOM, 0, 0);
                break;


            case R.id.send_iv:
                // Empty text does nothing. When moreView is visible the text becomes a type 1
                // item, and the field is cleared on success. Otherwise it is posted as a comment
                // through the fragment, with subKeyPoint "1" when the checkbox is ticked, and the
                // field is cleared at once.
                String text = editTextContent.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    if (moreView.getVisibility() == View.VISIBLE) {
                        Map<String, String> map = new HashMap<>();
                        map.put("text", text);
                        publishLiveItem(1, MyGsonUtils.toJson(map));
                    } else {
                        String subKeyPoint = null;
                        if (checkbox.isChecked()) {
                            subKeyPoint = "1";
                        }
                        commentListFragment.addComment(text, "", 0, 0, subKeyPoint);
                        editTextContent.getText().clear();
                    }


                }

                break;
            case R.id.tvComment:
            case R.id.ivComment:

                // Shows the full comment overlay, which back and the app bar back control close
                // again.
                BaseUtils.hideKeyBoard(this);
                commentLayout.setVisibility(View.VISIBLE);
                commentListFragment.hideCheckBox();

                break;


            case R.id.recommend_img:
            case R.id.tvRecommend:
                // The recommendation overlay opens only if the stored list has entries; a missing
                // or empty list shows a toast instead.
                List<BusinessItem> list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
                }.getType());
                if (list == null || list.size() == 0) {
                    BaseUtils.showToast(LiveContentListActivity.this, "当前没有相关推荐");

                } else {
                    recommendLayout.setVisibility(View.VISIBLE);
                }
                break;
            //向前
            case R.id.ivBefore: {
                // loadType 1 with both cursors at 0 reloads from the start. The response then
                // clears the list and scrolls to the top.
                loadType = 1;
                firstTime = 0l;
                lastTime = 0l;
                getLiveItemList();
            }
            break;
            //向后
            case R.id.ivAfter: {
                // loadType 2 with both cursors at 0 also reloads, but the response scrolls to the
                // last item.
                loadType = 2;
                firstTime = 0l;
                lastTime = 0l;
                getLiveItemList();
            }
            break;
            case R.id.ivAddContent: {
                // hasRec is true only for the author, matched by role id under the bound interest,
                // and is passed to the popup.
                boolean hasRec = false;
                if (liveInfo.getRid() == AppApplication.getRoleIdByInterestId(bindIid)) {//作者 可发布
                    hasRec = true;
                }
                // The popup's callbacks use the same request codes as the menu buttons, so results
                // arrive at the same onActivityResult cases.
                LiveContentPublishPop.initPopupWindow(hasRec, layoutInflater, ivAddContent, new LiveContentPublishPop.SelectListener() {
                    @Override
                    public void addImageListener() {
                        BaseUtils.selectMultiImage(LiveContentListActivity.this, 9, 101);
                    }

                    @Override
                    public void addAudioListener() {
                        AudioRecordPopWindow.getInstance().getPopupWindow(LiveContentListActivity.this, new AudioRecordPopWindow.AudioRecordCompleteListener() {
                            @Override
                            public void onComplete(String filePath, int audioLen) {
                                uploadAudio(filePath, audioLen);
                            }
                        }).showAtLocation(ivAddContent, Gravity.BOTTOM, 0, 0);
                    }

                    @Override
                    public void addVideoListener() {
                        BaseUtils.selectVideo(LiveContentListActivity.this, false, 102);
                    }

                    @Override
                    public void addTextListener() {
                        Intent it = TextEditActivity.newIntent(LiveContentListActivity.this);
                        startActivityForResult(it, 100);
                    }

                    @Override
                    public void addBusinessListener() {
                        List<BusinessItem> list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
                        }.getType());
                        if(list!=null&&list.size()>=6){
                            BaseUtils.showToast(LiveContentListActivity.this,"推荐数量不能超过6个");
                        }else{
                            Intent it = new Intent(LiveContentListActivity.this, RecommendListActivity.class);
                            startActivityForResult(it, 103);
                        }
                    }

                    @Override
                    public void addLiveListener() {
                        Intent it = new Intent(LiveContentListActivity.this, AliLiveRecorderActivity.class);
                        it.putExtra("from", "live");
                        it.putExtra("extra_from_chat", true);
                        startActivity(it);
                    }
                });
            }
            break;

            case R.id.bulletIv: {
                // The icon is selected while the comment strip is hidden.
                if (bulletContentLl.getVisibility() == View.VISIBLE) {
                    findViewById(R.id.bulletIv).setSelected(true);
                    bulletContentLl.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.bulletIv).setSelected(false);
                    bulletContentLl.setVisibility(View.VISIBLE);
                }
            }
            break;

            case R.id.leftIcon:
            case R.id.leftTextView:
                // The app bar back control closes the comment overlay first and leaves the screen
                // only when that overlay is already closed.
                if (commentLayout.getVisibility() == View.VISIBLE) {
                    closeCommentLayout();
                } else {
                    super.onClick(v);
                }
                break;


            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 发布视频直播
     *
     * @param imageUrl
     * @param roomNo
     */
    private void publishVideoLive(String imageUrl, String roomNo, String title) {
        // Published as type 5 with status 1 and the given cover, room number and title.
        Map<String, Object> map = new HashMap<>();
        map.put("cover", imageUrl);
        map.put("roomNo", roomNo);
        map.put("status", 1);
        map.put("text", title);
        publishLiveItem(5, MyGsonUtils.toJson(map));
    }

    @Override
    public void onBackPressed() {
        //如果显示评论或推荐界面，点击返回只关闭该界面，不退出
        if (commentLayout.getVisibility() == View.VISIBLE || recommendLayout.getVisibility() == View.VISIBLE) {
            closeCommentLayout();
            closeRecommendLayout();
        } else {
            super.onBackPressed();
        }
    }

    public void closeCommentLayout() {
        commentLayout.setVisibility(View.GONE);
    }

    public void closeRecommendLayout() {
        recommendLayout.setVisibility(View.GONE);
    }

    /**
     * Returns null until liveInfo has loaded. The click JSON holds the session id and bound
     * interest id as a nested string under "p". If building it throws, the card keeps the fields
     * put before the failure.
     */
    private CommonCard createCard() {
        CommonCard card = null;
        if (liveInfo != null) {
            card = new CommonCard();
            card.setCardType(0);
            card.setCardTitle("[我推荐]" + liveInfo.getTitle());
            card.setCardDescr("点击即可参与");
            card.setCardImage(liveInfo.getPoster());
            JSONObject clickJson = new JSONObject();
            JSONObject p = new JSONObject();
            try {
                p.put("id", liveInfo.getId());
                p.put("iid", bindIid);
                clickJson.put("aid", 68);
                clickJson.put("con", liveInfo.getTitle());
                clickJson.put("p", p.toString());
            } catch (Exception e) {
            }
            card.setCardClick(clickJson.toString());
        }
        return card;
    }


    /**
     * 异步建立服务器url与本地url对应的关系
     *
     * @param serverUrl
     * @param localPath
     */
    private void setupServerUrlLocalPathRelationshipAsync(final String serverUrl, final String localPath) {
        // Runs the mapping in an AsyncTask's doInBackground, off the main thread.
        BaseUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);
                return null;
            }
        });
    }

    /**
     * 上传音频
     *
     * @param localPath
     * @param duration
     */
    public void uploadAudio(final String localPath, final int duration) {
        // The progress stays up until the upload callback. The unique key is built from the
        // current role id under the bound interest. On success the server URL is mapped to the
        // local file and a type 2 item is published with the URL and duration; on failure only a
        // toast appears.
        showProgress();

        OSSManager.uploadFile(BaseApplication.getUserIdString(), OSSManager.CATEGORY_AUDIO, localPath,
                BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(getBindIid()).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult, String path, String url) {
                        dismissProgress();
                        setupServerUrlLocalPathRelationshipAsync(url, path);
                        Map<String, Object> map = new HashMap<>();
                        map.put("audio", url);
                        map.put("duration", duration);
                        // 发布语音动态
                        publishLiveItem(2, MyGsonUtils.toJson(map));
                    }

                    @Override
                    public void onFailure(boolean isCancelled, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                        BaseUtils.showToast(LiveContentListActivity.this, "音频上传失败");
                        dismissProgress();
                    }
                });
    }


    /**
     * Posts one item with the sender's role id, avatar and nickname under bindIid. The response
     * carries a list of items that replaces the whole feed: cursors are reset from its first and
     * last createTime, and the view scrolls to the end. A null or empty list leaves the feed
     * unchanged. hasPrePage is set again so scrolling up can page back.
     */
    public void publishLiveItem(final int type, String content) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_ITEM_SAVE);
        param.setResponseClazz(LiveItemListResponse.class);
        param.putParam("liveId", id);
        param.putParam("rid", AppApplication.getRoleIdByInterestId(bindIid));
        param.putParam("senderImg", AppApplication.getCurrentUserRole(bindIid).getImgPath());
        param.putParam("senderName", AppApplication.getCurrentUserRole(bindIid).getNickname());
        param.putParam("type", type);
        param.putParam("content", content);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<LiveItemListResponse>(this) {
            @Override
            public void onResponse(LiveItemListResponse liveItemListResponse) {
                super.onResponse(liveItemListResponse);
                if (liveItemListResponse.isSuccess()) {
                    BaseUtils.showToast(LiveContentListActivity.this, "发布成功");
                    hasPrePage = true;
                    if (type == 1) {
                        // Type 1 text may have come from the edit field, so the field is cleared
                        // on success.
                        editTextContent.getText().clear();
                    }
                    if (liveItemListResponse.getT() != null && liveItemListResponse.getT().size() > 0) {
                        list.clear();
                        list.addAll(liveItemListResponse.getT());
                        firstTime = list.get(0).getCreateTime();
                        lastTime = list.get(list.size() - 1).getCreateTime();
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                    }
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    /**
     * Removes the item from the local list only, matched by equals, and refreshes the view. No
     * request is sent here, and the cursors keep their values until the next load.
     */
    public void delLiveItem(LiveItem liveItem) {
        list.remove(liveItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts true, so the first upward scroll at the top tries to load earlier items. hasNextPage
     * starts false, so the first scroll to the end sets isLoadNew instead of requesting a page.
     */
    private boolean hasPrePage = true;//是否有上一页
    private boolean hasNextPage;//是否有下一页
    /**
     * Keeps requests from overlapping. Cleared in both the response path and the error path.
     */
    private boolean isLoading;

    /**
     * Requests one page. loadType 2 sends firstTime and any other value sends lastTime, both under
     * "lasttime". The response prepends items (2) or appends them (1). A page of 10 or more items
     * keeps that direction's more-pages flag set; fewer items clear it. Example: lastTime 0 with
     * loadType 1 and 10 returned items clears the list, appends the items, sets hasNextPage and
     * scrolls to the top.
     */
    private void getLiveItemList() {
        // Does nothing before the live info loads or while a page is in flight. Flag changes the
        // caller made beforehand stay as they are.
        if (liveInfo == null || isLoading) return;
        isLoading = true;
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_ITEM_LIST);
        param.putParam("liveId", id);
        param.putParam("type", loadType);//1 上拉加载更多  2 下拉加载之前消息

        if (loadType == 2) {
            param.putParam("lasttime", firstTime);
        } else {
            param.putParam("lasttime", lastTime);
        }
        if (filterRId != 0) {
            param.putParam("rid", filterRId);
        }
        param.setResponseClazz(LiveItemListResponse.class);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<LiveItemListResponse>(this, false) {
            @Override
            public void onResponse(LiveItemListResponse liveItemListResponse) {
                super.onResponse(liveItemListResponse);
                isLoading = false;
                if (liveItemListResponse.isSuccess()) {
                    // A zero lastTime means a reset, so the old list is replaced. The cursors are
                    // updated only at the end, which the scroll checks below rely on.
                    if (lastTime == 0)
                        list.clear();
                    if (liveItemListResponse.getT() != null && liveItemListResponse.getT().size() > 0) {
                        if (loadType == 2) {
                            list.addAll(0, liveItemListResponse.getT());
                        } else {
                            list.addAll(liveItemListResponse.getT());
                        }

                        // 10 items is the size taken as a full page.
                        if (liveItemListResponse.getT().size() >= 10) {
                            if (loadType == 2) {
                                hasPrePage = true;
                            } else {
                                hasNextPage = true;
                            }
                        } else {
                            if (loadType == 2) {
                                hasPrePage = false;
                            } else {
                                hasNextPage = false;
                            }
                        }
                    } else {
                        if (loadType == 2) {
                            hasPrePage = false;
                        } else {
                            hasNextPage = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // When the user is at the end, follows newly appended items down to the last
                    // one.
                    if (isLoadNew) {
                        if (adapter.getItemCount() > 0) {
                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                    }

                    //	从头重新加载时，滑到顶部
                    if (loadType == 1 && lastTime == 0) {
                        recyclerView.smoothScrollToPosition(0);
                    }

                    //	从头重新加载之前消息时，滑到底部
                    if (loadType == 2 && firstTime == 0) {
                        if (adapter.getItemCount() > 0) {
                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                    }
                }
                // Cursors are refreshed from the list after every response with a non-empty list,
                // whether or not it succeeded.
                if (list != null && list.size() > 0) {
                    firstTime = list.get(0).getCreateTime();
                    lastTime = list.get(list.size() - 1).getCreateTime();
                }
            }
        }, new MyResponseErrorListener(this, false) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
                isLoading = false;
            }
        });
        executeRequest(request, false);
    }

    /**
     * Fetches the session details. The flag lastTime == 0, given to both listeners and
     * executeRequest, is true while no cursor is set. The first success creates the adapter over
     * list, requests the first page and starts the timer. Later successes only replace liveInfo
     * and run show() again.
     */
    private void getLiveInfo() {
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_GET);
        param.setResponseClazz(LiveGetResponse.class);
        param.putParam("liveId", id);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<LiveGetResponse>(this, lastTime == 0) {
            @Override
            public void onResponse(LiveGetResponse liveGetResponse) {
                super.onResponse(liveGetResponse);
                if (liveGetResponse.isSuccess()) {
                    liveInfo = liveGetResponse.getT();

                    // The comment fragment gets the fresh info on every successful load, not just
                    // the first.
                    commentListFragment.setLiveInfo(liveInfo);
                    if (adapter == null) {
                        adapter = new LiveItemListAdapter(list, liveInfo, LiveContentListActivity.this);
                        recyclerView.setAdapter(adapter);
                        getLiveItemList();
                        startTimer();
                    }
                    show();
                }
            }
        }, new MyResponseErrorListener(this, lastTime == 0) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request, lastTime == 0);
    }

    /**
     * Shows the count when it is positive and the label otherwise, the same rule show() applies.
     */
    public void showCommentNumber() {
        if (liveInfo.getComments() > 0) {
            tvComment.setText(liveInfo.getComments() + "");
        } else {
            tvComment.setText("评论");
        }
    }

    /**
     * 显示直播信息
     */
    private void show() {
        if (liveInfo != null) {
            setAppBarTitle(liveInfo.getTitle());
            if (liveInfo.isCollect()) {
                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_content_toolbar_icon_collect_pressed, 0, 0, 0);
            } else {
                tvFavorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_content_toolbar_icon_collect_normal, 0, 0, 0);
            }
            if (liveInfo.getComments() > 0) {
                tvComment.setText(liveInfo.getComments() + "");
            } else {
                tvComment.setText("评论");
            }
            // The author gets both the share and settings icons; everyone else gets only share.
            if (liveInfo.getRid() == AppApplication.getRoleIdByInterestId(bindIid)) {
                setAppBarRightIcon(R.drawable.appbar_icon_share);
                setAppBarRightIcon2(R.drawable.appbar_settings_selector);
            } else {
                setAppBarRightIcon(R.drawable.appbar_icon_share);
            }
            List<BusinessItem> list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
            }.getType());
            recommendFragment.setLiveInfo(liveInfo);
            recommendFragment.setRecommedList(list);

            // Type 3 sessions and the author get the publish menu in place of the comment checkbox
            // and the inline edit row.
            if (liveInfo.getType() == 3 || liveInfo.getRid() == AppApplication.getRoleIdByInterestId(bindIid)) {
                moreView.setVisibility(View.VISIBLE);
                findViewById(R.id.checkbox).setVisibility(View.GONE);
                findViewById(R.id.editRl).setVisibility(View.GONE);
            }
            // Type 2: the anchor strip appears when anchors exist, and a viewer whose role id is
            // listed among the anchors gets the publish menu, as the author does.
            if (liveInfo.getType() == 2) {
                if (!TextUtils.isEmpty(liveInfo.getAnchors())) {
                    showAnchors();
                }
                //直播协管显示
                try {
                    // No anchors (null or empty) parse as an empty array, leaving viewers with the
                    // comment controls.
                    JSONArray jsonArray = new JSONArray(TextUtils.isEmpty(liveInfo.getAnchors()) ? "[]" : liveInfo.getAnchors());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        final long rid = jsonArray.getJSONObject(i).optLong("rid");   //角色id
                        if (rid == AppApplication.getRoleIdByInterestId(bindIid)) {
                            moreView.setVisibility(View.VISIBLE);
                            findViewById(R.id.checkbox).setVisibility(View.GONE);
                            findViewById(R.id.editRl).setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds the full recommendation list and saves it through LIVE_CREATE with this session's
     * id. Any entry with the same key as item is removed first. Type 1 then appends item, and any
     * other type leaves it removed. Example: stored [A, B] with type 1 and a new B gives [A, B];
     * with another type it gives [A]. liveInfo changes only after the server accepts the list.
     */
    public void updateRecommends(BusinessItem item, final int type) {
        List<BusinessItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(liveInfo.getRecomnds())) {
            list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
            }.getType());
            if (list != null && list.size() > 0) {
                for (BusinessItem businessItem : list) {
                    if (item.getKey().equals(businessItem.getKey())) {
                        // The removal inside the for-each is followed at once by break, so the
                        // iterator never advances after the list changes.
                        list.remove(businessItem);
                        break;
                    }
                }
            }
        }
        if (type == 1) {//添加
            // Gson returns null for a JSON null, so the list is recreated before item is added.
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(item);
        }

        final String recommendsStr = MyGsonUtils.toJson(list);
        ApiParam param = new ApiParam();
        param.setUrl(Url.LIVE_CREATE);
        param.setResponseClazz(LiveCreateResponse.class);
        param.putParam("id", liveInfo.getId());
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("recomnds", recommendsStr);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<LiveCreateResponse>(this) {
            @Override
            public void onResponse(LiveCreateResponse liveCreateResponse) {
                super.onResponse(liveCreateResponse);
                if (liveCreateResponse.isSuccess()) {
                    liveInfo.setRecomnds(recommendsStr);
                    List<BusinessItem> list = MyGsonUtils.gson.fromJson(liveInfo.getRecomnds(), new TypeToken<List<BusinessItem>>() {
                    }.getType());
                    recommendFragment.setRecommedList(list);
                    if (type == 1) {
                        BaseUtils.showToast(LiveContentListActivity.this, "推荐添加成功");
                    } else {
                        BaseUtils.showToast(LiveContentListActivity.this, "推荐删除成功");
                    }

                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    /**
     * Runs every 5 s from startTimer. It fetches newer items only while isLoadNew is set, meaning
     * the user is at the end with no next page. Every run also refreshes the three-comment strip.
     */
    class LoadTask extends TimerTask {

        @Override
        public void run() {
            if (isLoadNew) {
                loadType = 1;
                getLiveItemList();
            }
            getComments();
        }
    }

    private Timer timer;

    /**
     * The first run is immediate (delay 0), then one runs every 5000 ms until onDestroy cancels
     * the timer. Only getLiveInfo's first success calls this, together with creating the adapter.
     */
    private void startTimer() {
        timer = new Timer();
        timer.schedule(new LoadTask(), 0, 5 * 1000);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        if (commentLayout.getVisibility() == View.VISIBLE) {
            commentListFragment.onEmojiconClicked(emojicon);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        if (commentLayout.getVisibility() == View.VISIBLE) {
            commentListFragment.onEmojiconBackspaceClicked(v);
        }
    }

    /**
     * Gives every item except position 0 a quarter of space on top, left and right, and gives the
     * last item 5 dp at the bottom. Example: with space 56 px, each such item gets 14 px on those
     * three sides. Position 0 keeps zero offsets.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int index = parent.getChildPosition(view);
            if (index != 0) {
                if (adapter.getItemCount() - 1 == index) {
                    outRect.bottom = DeviceUtils.dip2px(5.0f);
                } else {
                    outRect.bottom = 0;
                }
                outRect.top = space / 4;
                outRect.left = space / 4;
                outRect.right = space / 4;
            }
        }
    }

    /**
     * 支付
     */
    private boolean alreadyGoToWeixinPay;//是否已调起微信支付
    /**
     * Set when the server creates the order. payResultAction shows a toast only while it is
     * non-zero.
     */
    private long orderId;
    /**
     * Set by call() with code 0, and read by the delayed check in onResume.
     */
    private boolean isWeixinPaySuccess;

    /**
     * Creates a reward order (type 13) for the recipient role given as rid, sent as keys. The fee,
     * title and session id are packed into the property JSON, and timeZone is the raw UTC offset
     * in milliseconds. On success the order id is stored and the returned pay fields go to
     * weixinPay.
     */
    private void createOrder(long rid, double fee) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", bindIid);
        param.putParam("orderType", 13);//打赏类订单
        param.putParam("rid", AppApplication.getCurrentUserRole(bindIid).getId());
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", String.valueOf(rid));
        param.putParam("remark", "");
        param.putParam("payType", 2);
        param.putParam("name", liveInfo.getTitle());
        param.putParam("ridSecret", BaseShareDialog.createRidSecret());

        Map<String, Object> map = new HashMap<>();
        map.put("fee", fee);
        map.put("title", liveInfo.getTitle());
        map.put("liveId", liveInfo.getId());
        param.putParam("property", MyGsonUtils.toJson(map));
        ApiRequest request = new ApiRequest(param, new MyResponseListener<PayOrderCreateResponse>(this) {
            @Override
            public void onResponse(PayOrderCreateResponse payOrderCreateResponse) {
                super.onResponse(payOrderCreateResponse);
                if (payOrderCreateResponse.isSuccess()) {
                    orderId = payOrderCreateResponse.getOrderId();
                    weixinPay(payOrderCreateResponse.getRet1(), payOrderCreateResponse.getRet(), payOrderCreateResponse.getTimestamp(), payOrderCreateResponse.getSign());
                }
            }
        }, new MyResponseErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request);
    }

    /**
     * 调起微信支付
     *
     * @param prepayId  微信返回的支付交易会话ID
     * @param nonceStr  随机字符串
     * @param timeStamp 时间戳
     * @param sign      签名
     */
    private void weixinPay(String prepayId, String nonceStr, String timeStamp, String sign) {
        WeixinPayUtils payUtil = new WeixinPayUtils();
        // Registers this activity for the result callback before sending the request. Afterwards
        // alreadyGoToWeixinPay records that pay was launched, so onResume checks the outcome.
        WeixinShareUtils.getInstance().setPayCallBack(this);
        String appId = null;
        String partnerId = null;
        payUtil.payReq(appId, partnerId, prepayId, nonceStr, timeStamp, sign);
        alreadyGoToWeixinPay = true;
    }

    @Override
    protected void onResume() {
        // The dialog built in noPermissionBack is dismissed on every resume. After pay was
        // launched, the check waits 500 ms for call() to report success, and calls
        // payResultAction(false) if it has not.
        super.onResume();
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
        if (alreadyGoToWeixinPay) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isWeixinPaySuccess) {
                        payResultAction(false);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void noPermissionBack() {
        super.noPermissionBack();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            needPermissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            checkPermissions(needPermissions);
        } else {
            pDialog = new TextDialog().create(this);
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.setTitle("录音初始化失败，可能是没有权限，请到系统权限管理或360手机卫士等安全类应用中开启“本地/通话语音”权限。");
            pDialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pDialog.dismiss();
                }
            });
        }
    }

    private TextDialog pDialog;

    /**
     * Nothing is uploaded when both paths already pass isFingerUrl. Otherwise uploadVideo runs
     * with the role id under the bound interest.
     */
    private void buildHttpVideoUrl(final String path, final String imagePath, final int time) {
        if (com.zenvolio.core.util.BaseUtils.isFingerUrl(path) && com.zenvolio.core.util.BaseUtils.isFingerUrl(imagePath)) {

            return;
        }

        uploadVideo(AppApplication.getRoleIdByInterestId(bindIid), path, imagePath, time);
    }

    /**
     * When the thumbnail already passes isFingerUrl, only the video is uploaded. Otherwise the
     * thumbnail goes first and its server URL is passed on to _uploadVideo. A video path that
     * passes isFingerUrl stops the chain either way. A failed thumbnail upload offers a retry that
     * re-enters this method.
     */
    private void uploadVideo(final long roleId, final String videoPath, final String thumbPath, final int time) {
        if (com.zenvolio.core.util.BaseUtils.isFingerUrl(thumbPath)) {
            if (com.zenvolio.core.util.BaseUtils.isFingerUrl(videoPath)) {
                return;
            }
            _uploadVideo(roleId, videoPath, thumbPath, time);
        } else {
            showProgress();
            OSSManager.uploadFile(BaseApplication.getUserIdString(), OSSManager.CATEGORY_IMAGE, thumbPath,
                    com.zenvolio.core.util.BaseUtils.generateUniqueKey(roleId), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {

                        @Override
                        public void onSuccess(PutObjectRequest request,
                                              PutObjectResult result, String localPath, String serverUrl) {
                            dismissProgress();
                            if (BaseUtils.isFingerUrl(videoPath)) {
                                return;
                            }
                            _uploadVideo(roleId, videoPath, serverUrl, time);
                        }

                        @Override
                        public void onFailure(boolean isCancelled,
                                              PutObjectRequest request, ClientException exception,
                                              ServiceException serviceException) {
                            dismissProgress();
                            showSendVideoError(videoPath, thumbPath, time);
                        }
                    });
        }
    }

    /**
     * The last whole percent shown; reset to 0 at the start of each video upload.
     */
    private int percent;

    /**
     * Uploads the video behind a percentage dialog. On success it maps the server URL to the local
     * file and publishes a type 4 item with the thumbnail URL, video URL and duration.
     */
    private void _uploadVideo(long roleId, final String videoPath, final String thumbUrl, final int time) {
        percent = 0;
        showProgressPercent(percent + "%");

        OSSManager.uploadFile(BaseApplication.getUserIdString(), OSSManager.CATEGORY_VIDEO, videoPath,
                com.zenvolio.core.util.BaseUtils.generateUniqueKey(roleId), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {

                    @Override
                    public void onSuccess(PutObjectRequest request,
                                          PutObjectResult result, String localPath, String serverUrl) {
                        dismissProgress();
                        CommonHandler.setupServerUrlLocalPathRelationship(serverUrl, localPath);
                        Map<String, Object> map = new HashMap<>();
                        map.put("image", thumbUrl);
                        map.put("video", serverUrl);
                        map.put("duration", time);
                        // 发布视频动态
                        publishLiveItem(4, MyGsonUtils.toJson(map));
                    }

                    @Override
                    public void onProgress(PutObjectRequest request,
                                           long currentSize, long totalSize) {
                        // Example: 3,000,000 of 12,000,000 bytes gives 25. The dialog is updated
                        // only when the whole percent changes, not on every callback.
                        int newPercent = (int) (((float) currentSize / totalSize) * 100);
                        if (newPercent != percent) {
                            percent = newPercent;
                            String result = String.valueOf(percent);
                            LogUtils.e(TAG, "result:" + result);
                            showProgressPercent(percent + "%");
                        }
                    }

                    @Override
                    public void onFailure(boolean isCancelled,
                                          PutObjectRequest request, ClientException exception,
                                          ServiceException serviceException) {
                        dismissProgress();
                        showSendVideoError(videoPath, thumbUrl, time);
                    }
                });
    }


    /**
     * Compresses all paths, then uploads them one at a time from index 0. _uploadImage reads the
     * compressed and original arrays with the same index.
     */
    private void uploadImage(final String[] paths) {
        LogUtils.e(TAG, "uploadImage");
        showProgress();
        BitmapCompressUtils.compressImage(paths, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onSuccess(String[] compressPaths, String[] originalPaths) {
                LogUtils.e(TAG, "compress image success");
                _uploadImage(originalPaths, compressPaths, 0, new ArrayList<String>());

            }
        });
    }

    /**
     * Uploads compressPaths[uploadIndex] and, on success, calls itself with the next index.
     * Uploads therefore run strictly in sequence, and urls collects the server URLs in order.
     * After the last one, each URL is published as its own type 3 item. Example: 3 images give 3
     * uploads, then 3 publish calls.
     */
    private void _uploadImage(final String[] originalPaths, final String[] compressPaths, final int uploadIndex, final List<String> urls) {
        OSSManager.uploadFile(BaseApplication.getUserIdString(), OSSManager.CATEGORY_IMAGE, compressPaths[uploadIndex],
                com.zenvolio.core.util.BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()), new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {

                    @Override
                    public void onSuccess(PutObjectRequest request,
                                          PutObjectResult result, String localPath, String serverUrl) {

                        // Removes the compressed temp file once it is uploaded, and maps the
                        // server URL to the original picture's path.
                        BaseUtils.deleteFileIfIsCompressedImageFile(localPath);
                        setupServerUrlLocalPathRelationshipAsync(serverUrl, originalPaths[uploadIndex]);
                        urls.add(serverUrl);

                        if (uploadIndex + 1 < compressPaths.length) {
                            _uploadImage(originalPaths, compressPaths, uploadIndex + 1, urls);
                        } else {
                            //全部上传完成，每张图片单独发布
                            for (String url : urls) {
                                String[] imgs = new String[1];
                                imgs[0] = url;

                                Map<String, Object> map = new HashMap<>();
                                map.put("images", imgs);

                                // 发布图片动态
                                publishLiveItem(3, MyGsonUtils.toJson(map));
                            }

                        }
                    }

                    @Override
                    public void onFailure(boolean isCancelled,
                                          PutObjectRequest request, ClientException clientException,
                                          ServiceException serviceException) {

                        // A failure shows the retry dialog and ends this chain.
                        showSendImageError(originalPaths, compressPaths);
                        dismissProgress();
                    }
                });
    }

    private void showSendImageError(final String[] originalPaths, final String[] compressPaths) {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("上传图片失败,是否重试？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retry restarts the chain at index 0 with an empty urls list.
                _uploadImage(originalPaths, compressPaths, 0, new ArrayList<String>());
            }
        });
    }

    private void showSendVideoError(final String videoPath, final String thumbPath, final int time) {
        final TextDialog dialog = new TextDialog().create(this);
        dialog.setTitle("上传视频失败,是否重试？");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Retry re-enters uploadVideo with the same arguments.
                uploadVideo(AppApplication.getRoleIdByInterestId(bindIid), videoPath, thumbPath, time);
            }
        });
    }


    /**
     * Fetches the 3 newest comments under the key "live_" + id and fills the bullet strip. Every
     * timer run calls it. Only the base error listener reacts to failures.
     */
    public void getComments() {
        ComponentCommentGetParam param = new ComponentCommentGetParam(BaseApplication.getAccessToken());
        param.setApiIid(BaseApplication.getCurrentUserRole(getBindIid()).getInterestId());
        param.setApiCtime(0);
        param.setApiKeyPoint("live_" + id);
        param.setLt(true);
        param.setPageSize(3);
        ApiRequest request = new ApiRequest(param, new MyResponseListener<ComponentCommentGetResponse>(this, false) {
            @Override
            public void onResponse(ComponentCommentGetResponse componentCommentGetResponse) {
                super.onResponse(componentCommentGetResponse);
                if (componentCommentGetResponse.isSuccess()) {
                    List<Comment> commentList = componentCommentGetResponse.getComments();
                    initBulletContent(commentList);
                }
            }
        }, new MyResponseErrorListener(this, false) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                super.onErrorResponse(volleyError);
            }
        });
        executeRequest(request, false);
    }

    /**
     * 显示打赏弹窗
     *
     * @param liveItem
     */
    public void rewardDialog(final LiveItem liveItem) {
        // A preset amount creates an order for the item's sender at once. The other option asks
        // for a custom amount first.
        LiveContentRewardPop.initPopupWindow(liveItem, layoutInflater, rootView, new LiveContentRewardPop.SelectListener() {
            @Override
            public void rewardNum(double num) {
                createOrder(liveItem.getSenderId(), num);
            }

            @Override
            public void rewardOtherNum() {
                final EditTextDialog dialog = new EditTextDialog(LiveContentListActivity.this);
                dialog.setTitle("打赏");
                dialog.setMaxLength(10);
                dialog.setHint("输入打赏金额");
                // Only digits and dots can be typed, up to 10 characters. A string such as "1.2.3"
                // still gets through and fails to parse.
                String digits = "0123456789.";
                dialog.getInputEditText().setKeyListener(DigitsKeyListener.getInstance(digits));//设置只能输入数字
                dialog.setLeftBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseUtils.hideKeyBoard(LiveContentListActivity.this);
                        dialog.dismiss();
                    }
                });
                dialog.setRightBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String numStr = dialog.getInputText();
                        // An empty or unparsable entry stays 0. Like any amount at or below 0, it
                        // keeps the dialog open with a prompt. Example: "12.5" closes the dialog
                        // and creates an order for 12.5.
                        double num = 0;
                        try {
                            num = Double.valueOf(numStr);
                        } catch (NumberFormatException e) {
                            // 输入为空或格式错误时按无效金额处理
                        }
                        if (num <= 0) {
                            BaseUtils.showToastTop(LiveContentListActivity.this, "请输入金额");
                        } else {
                            BaseUtils.hideKeyBoard(LiveContentListActivity.this);
                            dialog.dismiss();
                            createOrder(liveItem.getSenderId(), num);
                        }


                    }
                });
                dialog.show();
            }
        });
    }

    private void payResultAction(boolean success) {
        // Shows nothing when no order has been created (orderId 0).
        if (orderId != 0) {
            if (success) {
                BaseUtils.showToast(this, "支付成功");
            } else {
                BaseUtils.showToast(this, "支付失败");
            }
        }
    }

}

/*
 * Shows a map of server bubbles around the camera center, with a place search box, a scrolling
 * recommendation strip, up to three banners, a draggable unread-notification cloud and a publish
 * panel. Each time the camera settles, onMapStatusChangeFinish stores the center, its screen point
 * and its zoom band, and may call loadData. loadData sends a radius search, and handlerPoint turns
 * the reply into markers keyed by bubble id and stamped with a generation number. When the isSelf
 * argument is set, most controls are hidden, a fixed filter is built from the launching intent,
 * and the camera moves to a spot the server returns. Publish results come back through
 * onActivityResult and are drawn as local markers. The pause, resume and hide callbacks stop and
 * start the map, the strip and the location client together.
 */
package com.zenvolio.app.module.map.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.bean.Bubble;
import com.zenvolio.app.bean.GeoPoint;
import com.zenvolio.app.bean.MapBanner;
import com.zenvolio.app.bean.MapRecomd;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.live.activity.LiveCreateActivity;
import com.zenvolio.app.module.map.activity.MapDialogActivity;
import com.zenvolio.app.module.map.utils.PositionUtil;
import com.zenvolio.app.module.map.view.GlobalMapPublishView;
import com.zenvolio.app.network.restful.api.request.map.MapBubbleMeResponse;
import com.zenvolio.app.network.restful.api.request.map.MapRecomdResponse;
import com.zenvolio.app.network.restful.api.request.map.MapRegionResponse;
import com.zenvolio.app.notify.activity.NotifyCenterActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.protocol.MapProtocolHandler;
import com.zenvolio.app.view.common.CloudDrawable;
import com.zenvolio.app.view.common.MarqueeView;
import com.zenvolio.app3041.R;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.Location;
import com.zenvolio.core.bean.OperateMapAction;
import com.zenvolio.core.city.utils.ToastUtils;
import com.zenvolio.core.database.bean.DbNotifyBean;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.database.handler.NotifyCenterHandler;
import com.zenvolio.core.feed.activity.FeedPublishActivity;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentText;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.feed.util.SendFeedUtils;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.image.glide.transformation.CircleCropTransformation;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ImageBmUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;
import com.zenvolio.core.video.live.AliLiveRecorderActivity;
import com.zenvolio.core.video.util.VideoThumbBitmapUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own touch listener for the cloud, its own location, geocode and suggestion
 * listener, and its own notify listener. initCloud, initBaiduMap, initSearchPoi and onCreate
 * register it for each of these roles.
 */
public class GlobalMapFragment extends SuperFragment implements View.OnTouchListener, BDLocationListener, OnGetGeoCoderResultListener, OnGetSuggestionResultListener, NotifyCenterHandler.ReceiveNotifyListener {
    private static final String TAG = GlobalMapFragment.class.getSimpleName();
    private GlobalMapPublishView mapPubView;
    private BaiduMap mBaiduMap;
    private TextureMapView mapView;
    private MarqueeView marqueeView;
    private ImageView adv1, adv2, adv3;
    private UiSettings mUiSettings;
    /**
     * Markers on the map, keyed by Bubble string id. Each marker's title holds the
     * markerGeneration in which it was last drawn, and handlerPoint reads it to find markers the
     * latest reply did not mention.
     */
    private Map<String, Marker> drawableMarker;
    private View searchRl;
    private ImageView switchMap3, refreshView;
    /**
     * Converts server coordinates from the COMMON type into the map's own system. addOverlay
     * reuses this one instance and resets its source point with coord before each convert.
     */
    private CoordinateConverter converter = new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON);  //转换类型
    /**
     * Zoom applied once at start-up when the fragment is not in self mode.
     */
    private final float zoomLevel = 16;
    private GeoCoder geoCoder;
    /**
     * Only the first accepted location fix moves the camera. Later fixes are just stored in
     * mLocation.
     */
    private boolean isFirstLocation = true;
    private LocationClient locationClient;
    private View locationShow;
    /**
     * Top-left screen corner. loadData projects it to a LatLng and uses the distance from there to
     * the center as the basis of the search radius.
     */
    private Point screenPoint = new Point(0, 0);
    private TextView addressTv;
    private BDLocation mLocation;
    /**
     * Address text for currentTempLocation. It comes from reverse geocoding, or from formatted
     * coordinates as a fallback, and is passed to the publish screens.
     */
    private String currentTempAddress;
    /**
     * Camera target from the most recent settle. It is updated on every settle, not only on loads,
     * and every publish action uses it as the spot.
     */
    private LatLng currentTempLocation;
    /**
     * Camera target at the last data load. It stays null until the first settle, and loadData does
     * nothing while it is null.
     */
    private LatLng currentLocation;
    private boolean isExistMarquee;
    /**
     * Screen point of currentLocation at load time. calculateMapChange compares it with the same
     * LatLng projected under the new camera.
     */
    private Point currentPt;
    /**
     * Zoom band from the last load. Its currentLevel is the exact zoom that
     * onMapStatusChangeFinish compares and that loadData sends.
     */
    private MapZoom currentZoom;
    private RoundedCornersTransformation transformation;
    private HeatMap heatmap;
    private ListView searchList;
    private EditText searchEt;
    private ImageView delEdit;
    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Sent as the "type" search parameter and passed to the marker dialog. setFilters resets it to
     * 0.
     */
    private int dType = 0;
    private MapRecomd filters;
    /**
     * Filter JSON sent with every search. When it is non-empty, toggleControls also shows or hides
     * the clear-filter button (switchMap3).
     */
    private String filterContent;
    private boolean isSelf = false;
    private SendFeedUtils sendFeedUtils;
    /**
     * Created without a looper argument, so it is bound to the looper of the thread that builds
     * the fragment. onNotify and onActivityResult post work to it, and handleMessage adds the
     * heatmap when one is set.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (heatmap != null) {
                mBaiduMap.addHeatMap(heatmap);
            }
        }
    };
    /**
     * The feed being published or retried. onActivityResult (1002) and loadLocalFailureFeed set
     * it, and UpdateFeedReceiver and the dialog buttons read it.
     */
    private MyFeed feed;
    private UpdateFeedReceiver updateLocalFeedReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Kept only so onDestroy can cancel the background failed-feed lookup.
     */
    private AsyncTask feedTask;
    /**
     * True after the last bubble request failed or the server reported failure. It keeps the
     * refresh button shown and makes toggleControls animate it.
     */
    private boolean isErrorData;

    /**
     * Drags the notification cloud with the finger and snaps it to the nearer side on release. On
     * ACTION_UP it returns true after a drag of more than 2dp, which consumes the event so the
     * click handler (open notifications) does not fire. Shorter taps return false and reach
     * onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                actionDownX = event.getRawX();
                lastY = event.getRawY();
                actionDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is previous position minus current position, so subtracting it moves
                // the view with the finger. For example, raw X going from 300 to 320 gives
                // distanceX -20 and nextX = x + 20.
                float distanceX = lastX - event.getRawX();
                float distanceY = lastY - event.getRawY();
                float nextY = tvNotifyNumber.getY() - distanceY;
                float nextX = tvNotifyNumber.getX() - distanceX;

                // Vertical limits: the cloud's top may not go above the search field's top, and
                // its bottom may not go below the bottom of the locate button (switchMap2).
                if (nextY < searchEt.getTop()) {
                    nextY = searchEt.getTop();
                } else if (nextY > rootView.findViewById(R.id.switchMap2).getBottom() - tvNotifyNumber.getHeight()) {
                    nextY = rootView.findViewById(R.id.switchMap2).getBottom() - tvNotifyNumber.getHeight();
                }

                // Horizontal limits use containerWidth, which the layout listener in initCloud
                // keeps equal to the root view's width.
                if (nextX < 0) {
                    nextX = 0;
                } else if (nextX > containerWidth - tvNotifyNumber.getWidth()) {
                    nextX = containerWidth - tvNotifyNumber.getWidth();
                }

                ObjectAnimator y = ObjectAnimator
                        .ofFloat(tvNotifyNumber, "y", tvNotifyNumber.getY(), nextY);
                ObjectAnimator x = ObjectAnimator
                        .ofFloat(tvNotifyNumber, "x", tvNotifyNumber.getX(), nextX);
                AnimatorSet animatorSet1 = new AnimatorSet();
                animatorSet1.playTogether(x, y);
                // A zero duration applies both axes at once. The animator set just moves x and y
                // together.
                animatorSet1.setDuration(0);
                animatorSet1.start();
                // Moving the reference point each time makes the next ACTION_MOVE delta
                // incremental rather than measured from the first touch.
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float upRawX = event.getRawX();
                // Snaps to the nearer edge. With containerWidth 1080, a release at raw X 700 is
                // past 540, so the target is 1080 minus the cloud width; a release at 400 goes to
                // 0.
                float targetX = upRawX > containerWidth / 2 ? containerWidth - tvNotifyNumber.getWidth() : 0;

                // Both ends of the y animator hold the current y, so the 200 ms animation only
                // moves the cloud sideways.
                ObjectAnimator yy = ObjectAnimator
                        .ofFloat(tvNotifyNumber, "y", tvNotifyNumber.getY(),
                                tvNotifyNumber.getY());
                ObjectAnimator xx = ObjectAnimator
                        .ofFloat(tvNotifyNumber, "x", tvNotifyNumber.getX(), targetX);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(xx, yy);
                animatorSet.setDuration(200);
                animatorSet.start();
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Straight-line travel since ACTION_DOWN. For example, 3 px across and 4 px down
                // is 5 px, and that counts as a drag only if it exceeds dip2px(2).
                if (Math.sqrt(Math.pow(Math.abs(lastX - actionDownX), 2) + Math.pow(Math.abs(lastY - actionDownY), 2)) > DeviceUtils.dip2px(2)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Zoom bands used for reload decisions and the "level" parameter. createZoom picks a band by
     * the fixed thresholds 10 and 19. It does not read start, end or type.
     */
    private enum MapZoom {
        DISTRIBUTE(3, 9, 1), //分布
        GATHER(10, 18, 2), //集合
        POINT(19, 21, 3); //定位
        private int start, end, type;
        private float currentLevel;

        MapZoom(int start, int end, int type) {
            this.start = start;
            this.end = end;
            this.type = type;
        }

        /**
         * Stores the level on the shared enum constant, so each call overwrites the level for
         * every holder of that band. For example, 15.5 gives GATHER with currentLevel 15.5, 9.9
         * gives DISTRIBUTE, and 19 or more gives POINT.
         */
        public static MapZoom createZoom(float level) {
            MapZoom zoom;
            if (level < 10) {
                DISTRIBUTE.currentLevel = level;
                zoom = DISTRIBUTE;
            } else if (level >= 10 && level < 19) {
                GATHER.currentLevel = level;
                zoom = GATHER;
            } else {
                POINT.currentLevel = level;
                zoom = POINT;
            }
            return zoom;
        }
    }

    /**
     * Reacts only to notifications for the current user role. The refresh goes through handler
     * because showUnReadMsgCount changes views.
     */
    @Override
    public void onNotify(DbNotifyBean bean, long rid) {
        if (bean != null && rid == BaseApplication.getCurrentUserRole(activity.getBindIid()).getId()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showUnReadMsgCount();
                }
            });
        }
    }


    /**
     * setMapCustomFile runs here, before onCreateView inflates the map view, so the style path is
     * set before any map exists. In self mode this builds filterContent from the intent: a
     * non-zero "type" extra gives a "types" list, otherwise a "rids" list holds the role_id extra
     * or the current role. Outside self mode it sets up feed publishing, the broadcast receiver,
     * the notify listener and the tap sound.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMapCustomFile();
        if (getArguments() != null) {
            isSelf = getArguments().getBoolean("isSelf");
        }
        if (isSelf) {
            // For example, type 3 gives {"types":[3]}. Type 0 with role_id 0 falls back to the
            // current role's id under "rids".
            int type = activity.getIntent().getIntExtra("type", 0);
            Map<String, Object> map = new HashMap<>();
            if (type != 0) {
                List<Integer> types = new ArrayList<>();
                types.add(type);
                map.put("types", types);
            } else {
                List<Long> rids = new ArrayList<>();
                long rid = activity.getIntent().getLongExtra("role_id", 0);
                if (rid == 0) {
                    rid = AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
                }
                rids.add(rid);
                map.put("rids", rids);
            }
            filterContent = new JSONObject(map).toString();
        } else {
            sendFeedUtils = new SendFeedUtils(activity);
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            updateLocalFeedReceiver = new UpdateFeedReceiver();
            IntentFilter localFeedFilter = new IntentFilter();
            localFeedFilter.addAction("LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED");
            localBroadcastManager.registerReceiver(updateLocalFeedReceiver, localFeedFilter);
            loadLocalFailureFeed();
            NotifyCenterHandler.getInstance().setListener(this);
            // A pool of at most three streams. soundId is played when the cloud is tapped.
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
            soundId = soundPool.load(activity, com.zenvolio.core.R.raw.water, 1);
        }
    }

    /**
     * Handles the result broadcast of a feed publish. On success the feed takes its server id and
     * is no longer local, then it is redrawn and cleared. On failure it is flagged and the retry
     * dialog (type 1) opens. Both branches read the feed field, so they rely on it having been set
     * by onActivityResult or loadLocalFailureFeed.
     */
    class UpdateFeedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent data) {
            if (data != null && data.getExtras().containsKey("is_success")) {
                if (data.getExtras().getBoolean("is_success")) {
                    long newFeedId = data.getLongExtra("new_id", 0l);
                    feed.setFeedId(newFeedId);
                    feed.setLocalFeed(false);
                    // transformFeeds keys the bubble by feed time, as addLocalFeed did. addOverlay
                    // therefore finds the existing local marker and replaces its icon and extra
                    // info instead of adding a second marker.
                    transformFeeds(feed);
                    feed = null;
                } else {
                    feed.setSendingFailure(true);
                    showDialog("发布动态失败，是否重新？", 1);
                }

            }
        }
    }

    /**
     * Inflates the layout, wires every control, then runs the init steps in order. drawable must
     * exist before initCloud, and mapView must be found before initBaiduMap.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gloablmap, container, false);
        setNavigationBarBackground();
        mapView = (TextureMapView) rootView.findViewById(R.id.mapView);
        searchList = (ListView) rootView.findViewById(R.id.searchList);
        searchEt = (EditText) rootView.findViewById(R.id.searchEt);
        // Touching the result list hides the keyboard. Returning false lets the list still scroll
        // and take clicks.
        searchList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                com.zenvolio.core.util.BaseUtils.hideKeyBoard(activity);
                return false;
            }
        });
        // Moves the camera to the chosen suggestion. Clearing the text then fires
        // afterTextChanged, which also empties the adapter and hides the delete button.
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SuggestionResult.SuggestionInfo info = (SuggestionResult.SuggestionInfo) parent.getItemAtPosition(position);
                searchButtonProcess(info);
                com.zenvolio.core.util.BaseUtils.hideKeyBoard(activity);
                searchEt.getText().clear();
                searchList.setVisibility(View.GONE);
            }
        });
        marqueeView = (MarqueeView) rootView.findViewById(R.id.marqueeView);
        addressTv = (TextView) rootView.findViewById(R.id.address_tv);
        adv1 = (ImageView) rootView.findViewById(R.id.adv1);
        adv2 = (ImageView) rootView.findViewById(R.id.adv2);
        adv3 = (ImageView) rootView.findViewById(R.id.adv3);
        delEdit = (ImageView) rootView.findViewById(R.id.delEdit);
        delEdit.setOnClickListener(this);
        // On KitKat and later, outside self mode, the icon row is pushed down by the status bar
        // height and topCovering is sized to cover the status bar. topCovering gets a solid color
        // only when the activity does not change the status bar itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isSelf) {
            int statusBarHeight = BaseUtils.getStatusBarHeight(activity);
            View iconRl = rootView.findViewById(R.id.iconRl);
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconRl.getLayoutParams();
            iconParams.topMargin += statusBarHeight;
            iconRl.setLayoutParams(iconParams);
            View topCovering = rootView.findViewById(R.id.topCovering);
            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) topCovering.getLayoutParams();
            coverParams.height = statusBarHeight;
            if (!activity.isChangeStatusBar()) {
                topCovering.setBackgroundColor(activity.getResources().getColor(R.color.new_black));
            }
            topCovering.setLayoutParams(coverParams);
        }

        adapter = new SearchResultAdapter();
        searchList.setAdapter(adapter);
        switchMap3 = (ImageView) rootView.findViewById(R.id.switchMap3);
        mapPubView = (GlobalMapPublishView) rootView.findViewById(R.id.globalMapPublishView);
        mapPubView.setOnItemClick(itemClick);
        refreshView = (ImageView) rootView.findViewById(R.id.switchMap4);


        switchMap3.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        locationShow = rootView.findViewById(R.id.location_show_v);
        searchRl = rootView.findViewById(R.id.searchRl);

        rootView.findViewById(R.id.switchMap2).setOnClickListener(this);
        rootView.findViewById(R.id.switchMap).setOnClickListener(this);
        rootView.findViewById(R.id.switchMap1).setOnClickListener(this);

        // Bound id 1000 gets the navigation-bar background and keeps the two drawer buttons
        // (switchMap and switchMap1). Any other id hides them, and toggleControls repeats this
        // check when showing controls again.
        if (activity.getBindIid() == 1000) {
            searchRl.setBackgroundResource(com.zenvolio.core.R.drawable.hxy_navigation_bar_bg);
        } else {
            rootView.findViewById(R.id.switchMap).setVisibility(View.GONE);
            rootView.findViewById(R.id.switchMap1).setVisibility(View.GONE);
        }

        if (isSelf) {
            searchRl.setVisibility(View.GONE);
        }
        drawable = new CloudDrawable();
        initAdv();
        initBaiduMap();
        initSearchPoi();
        initCloud();
        loadMarqueeViewData();
        // Self mode hides every control and asks the server where to place the camera. loadData
        // still runs later, from the camera settle callback.
        if (isSelf) {
            hideAllBtn();
            loadSelfLocation();
        }

        return rootView;
    }

    private ImageView tvNotifyNumber;

    private CloudDrawable drawable;


    private int containerHeight;
    private int containerWidth;


    private float lastX;
    private float lastY;
    private float actionDownX;
    private float actionDownY;

    /**
     * The cloud exists only outside self mode. Here it gets its click and drag handling, and a
     * layout listener keeps containerWidth and containerHeight in step with the root view for the
     * clamps in onTouch.
     */
    private void initCloud() {
        if (!isSelf) {
            tvNotifyNumber = (ImageView) rootView.findViewById(R.id.tvNotifyNumber);
            tvNotifyNumber.setImageDrawable(drawable);
            tvNotifyNumber.setOnClickListener(this);
            tvNotifyNumber.setOnTouchListener(this);
            tvNotifyNumber.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    containerHeight = rootView.getHeight();
                    containerWidth = rootView.getWidth();
                }
            });
            showUnReadMsgCount();
        }
    }

    private long unReadCount;

    private SoundPool soundPool;
    private int soundId;

    /**
     * Reads the unread count for the current role. Zero hides the cloud. Otherwise the cloud
     * scales in if it was hidden, and the label is capped, so 57 shows "57" while 100 or more
     * shows "99+".
     */
    private void showUnReadMsgCount() {
        unReadCount = NotifyCenterHandler.getInstance().getUnReadCount(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId());
        if (unReadCount == 0) {
            tvNotifyNumber.setVisibility(View.GONE);
        } else {
            if (tvNotifyNumber.getVisibility() != View.VISIBLE) {
                animation(0, 1);
                tvNotifyNumber.setVisibility(View.VISIBLE);
            }
            if (unReadCount >= 100) {
                drawable.setUnRead("99+");
            } else {
                drawable.setUnRead(unReadCount + "");
            }
        }
    }

    /**
     * Animates the cloud drawable's scale over 300 ms. When animating down to 0, which is the tap
     * path from onClick, the frame with value 0 hides the cloud and opens the notification center
     * with request code 100.
     */
    private void animation(float start, final float end) {
        ValueAnimator mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatorValue = (float) animation.getAnimatedValue();
                drawable.setScale(animatorValue);
                if (end == 0 && animatorValue == 0) {
                    tvNotifyNumber.setVisibility(View.GONE);
                    startActivityForResult(NotifyCenterActivity.newIntent(activity), 100);
                }
            }
        });
        mAnimator.setInterpolator(new AccelerateInterpolator());
        mAnimator.setDuration(300);
        mAnimator.start();
    }

    /**
     * Each banner is sized from the screen width: a quarter-and-a-bit wide and half as tall. On a
     * 1080 px screen that is 240 by 120.
     */
    private void initAdv() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adv1.getLayoutParams();
        params.width = (int) (DeviceUtils.getScreenWidth() / 4.5f);
        params.height = DeviceUtils.getScreenWidth() / 9;
        adv1.setLayoutParams(params);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) adv2.getLayoutParams();
        params1.width = (int) (DeviceUtils.getScreenWidth() / 4.5f);
        params1.height = DeviceUtils.getScreenWidth() / 9;
        adv2.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) adv3.getLayoutParams();
        params2.width = (int) (DeviceUtils.getScreenWidth() / 4.5f);
        params2.height = DeviceUtils.getScreenWidth() / 9;
        adv3.setLayoutParams(params2);
    }

    /**
     * Outside self mode, each non-empty edit requests suggestions limited to a fixed city name.
     * Results arrive in onGetSuggestionResult.
     */
    private void initSearchPoi() {
        if (!isSelf) {
            mSuggestionSearch = SuggestionSearch.newInstance();
            mSuggestionSearch.setOnGetSuggestionResultListener(this);
            searchEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Emptying the box hides the delete button and the list and drops the old
                    // suggestions, so stale rows are not shown next time.
                    if (TextUtils.isEmpty(s.toString())) {
                        delEdit.setVisibility(View.GONE);
                        searchList.setVisibility(View.GONE);
                        adapter.setInfos(null);
                    } else {
                        delEdit.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence cs, int start, int before, int count) {
                    if (cs.length() > 0) {
                        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(cs.toString()).city("深圳"));
                    }
                }
            });
        }
    }

    /**
     * Incremented on every handlerPoint call. A marker whose title differs from it was not in the
     * latest reply.
     */
    private int markerGeneration;

    /**
     * Rebuilds markers from one search reply. Any heatmap is removed, each bubble is added or
     * refreshed by addOverlay under the new generation, and then the markers the reply did not
     * mention are pruned.
     */
    private void handlerPoint(List<Bubble> bubbles) {
        if (drawableMarker == null) {
            drawableMarker = new HashMap<>();
        }
        markerGeneration++;
        if (heatmap != null) {
            heatmap.removeHeatMap();
            heatmap = null;
        }
        if (bubbles != null && bubbles.size() > 0) {
            for (Bubble b : bubbles) {
                addOverlay(b);
            }
        }
        List<String> staleKeys = new ArrayList<>();
        for (Map.Entry<String, com.baidu.mapapi.map.Marker> entry : drawableMarker.entrySet()) {
            if (!entry.getValue().getTitle().equals(String.valueOf(markerGeneration))) {
                staleKeys.add(entry.getKey());
            }
        }
        if (staleKeys.size() > 0) {
            // size is how many markers exceed 50. For example, 80 markers with 40 stale gives size
            // 30, and since 40 >= 30 only 30 stale markers go, leaving 50. With 120 markers and 40
            // stale, size is 70 and all 40 go, leaving 80. At 50 markers or fewer, size is zero or
            // less, the loop condition fails at once, and nothing is removed.
            int size = drawableMarker.size() - 50;
            if (staleKeys.size() >= size) {
                // Removes the last `size` keys of staleKeys. staleKeys follows HashMap iteration
                // order, so which stale markers survive is not predictable.
                for (int i = staleKeys.size() - 1; i > staleKeys.size() - size - 1; i--) {
                    Marker marker = drawableMarker.remove(staleKeys.get(i));
                    if (marker != null) {
                        marker.remove();
                    }
                }
            } else {
                // Deletes the entry from the map of markers and removes its overlay from the map
                // in one step.
                for (int i = 0; i < staleKeys.size(); i++) {
                    drawableMarker.remove(staleKeys.get(i)).remove();
                }
            }
        }

    }


    /**
     * Draws one bubble. Resetting CLoad makes getView start a fresh image load. A bubble whose id
     * is already tracked keeps its marker and position but gets a new icon, new extra info and the
     * current generation. A new bubble gets converted coordinates, z-index 5 and a grow animation.
     * The "marker" extra is what mMarkerListener reads back on tap.
     */
    private void addOverlay(Bubble b) {
        b.setCLoad(false);
        if (drawableMarker == null) {
            drawableMarker = new HashMap<>();
        }
        if (drawableMarker.containsKey(b.getStringID())) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(getView(b, true, null));
            drawableMarker.get(b.getStringID()).setIcon(icon);
            Bundle bundle = new Bundle();
            bundle.putSerializable("marker", b);
            drawableMarker.get(b.getStringID()).setExtraInfo(bundle);
            drawableMarker.get(b.getStringID()).setTitle(String.valueOf(markerGeneration));
        } else {
            LatLng ll = new LatLng(b.getLocation().getLat(), b.getLocation().getLon());
            converter = converter.coord(ll);
            LatLng resultLatLng = converter.convert();
            // The icon is rendered right away from the view as it stands before the image arrives.
            // getView's image callback later calls updateOverlay to replace it.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(getView(b, true, null));
            MarkerOptions markerOptions = new MarkerOptions().position(resultLatLng)
                    .icon(icon).zIndex(5)
                    .animateType(MarkerOptions.MarkerAnimateType.grow);
            Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
            Bundle bundle = new Bundle();
            bundle.putSerializable("marker", b);
            marker.setExtraInfo(bundle);
            marker.setTitle(String.valueOf(markerGeneration));
            drawableMarker.put(b.getStringID(), marker);
        }
    }


    /**
     * Builds the marker view. A null view inflates a new layout and applies color and count. A
     * passed view, from updateOverlay, reuses its holder and keeps the bitmap already set. When
     * the bubble's image is not yet loaded and has a URL, Glide loads it at the shape's size with
     * rounded corners. The first success or failure marks the bubble loaded and rebuilds the
     * marker icon from this same view.
     */
    private View getView(final Bubble b, final boolean isCallBack, View view) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(activity, R.layout.layout_pop_mark, null);
            viewHolder = new ViewHolder();
            viewHolder.iv = (ImageView) view.findViewById(R.id.mark_iv);
            viewHolder.bg = view.findViewById(R.id.bg);
            viewHolder.unreadTv = (TextView) view.findViewById(R.id.unread_tv);
            viewHolder.changeDotIv = (ImageView) view.findViewById(R.id.changeDotIv);
            view.setTag(viewHolder);
            if (b.getColor() != 0) {
                // SRC_IN tints the badge and dot backgrounds with the bubble color. createColor
                // keeps only the RGB bits and makes the result fully opaque.
                viewHolder.unreadTv.getBackground().setColorFilter(createColor(b.getColor()), PorterDuff.Mode.SRC_IN);
                viewHolder.changeDotIv.getBackground().setColorFilter(createColor(b.getColor()), PorterDuff.Mode.SRC_IN);
            }
            if (b.getNum() > 0) {
                viewHolder.unreadTv.setVisibility(View.VISIBLE);
                viewHolder.unreadTv.setText(String.valueOf(b.getNum()));
            } else {
                viewHolder.unreadTv.setVisibility(View.GONE);
            }
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        setViewWH(viewHolder.iv, b.getShape());
        final View tempView = view;
        // On the second pass from updateOverlay, CLoad is already true, so no new request starts
        // and the refresh does not loop.
        if (!b.isCLoad()) {
            final int[] wh = getImageWH(b.getShape());
            if (TextUtils.isEmpty(b.getImg())) {
                viewHolder.iv.setImageResource(R.drawable.map_img_text);
            } else {
                final ViewHolder holder = viewHolder;
                Glide.with(this).load(com.zenvolio.core.util.BaseUtils.transformImageUrl(b.getImg(), wh[0], wh[1])).asBitmap().error(R.drawable.map_img_text).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        holder.iv.setImageBitmap(transformation.transform(Glide.get(activity).getBitmapPool(), resource, wh[0], wh[1]));
                        if (isCallBack && !b.isCLoad()) {
                            b.setCLoad(true);
                            updateOverlay(b, tempView);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (isCallBack && !b.isCLoad()) {
                            b.setCLoad(true);
                            Glide.with(activity).load(R.drawable.map_img_text).bitmapTransform(transformation).into(holder.iv);
                            LogUtils.e(TAG, "onLoadFailed:" + b.getImg());
                            updateOverlay(b, tempView);
                        }
                    }
                });
            }
        }
        return view;
    }

    private void updateOverlay(Bubble b, View view) {
        if (drawableMarker.containsKey(b.getStringID())) {
            // isCallBack is passed as !isCLoad(), which is false here. The re-render only redraws
            // the view and starts no further load. If handlerPoint removed the marker in the
            // meantime, the loaded image is dropped.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(getView(b, !b.isCLoad(), view));
            drawableMarker.get(b.getStringID()).setIcon(icon);
        }
    }

    private void setViewWH(View view, int shape) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int wh[] = getImageWH(shape);
        params.width = wh[0];
        params.height = wh[1];
        view.setLayoutParams(params);
    }

    /**
     * Image size in pixels by shape: 0 or 1 gives 192 by 192, and 2 gives 289 by 192. Any other
     * shape leaves both at 0.
     */
    private int[] getImageWH(int shape) {
        int[] wh = new int[2];
        if (shape == 1 || shape == 0) {
            wh[0] = 192;
            wh[1] = 192;
        } else if (shape == 2) {
            wh[0] = 289;
            wh[1] = 192;
        }
        return wh;
    }

    /**
     * Keeps only the RGB bits and forces full alpha. For example, 0x80FF8800 becomes opaque
     * rgb(255, 136, 0).
     */
    public int createColor(int color) {
        int red = (color & 0xff0000) >> 16;
        int green = (color & 0x00ff00) >> 8;
        int blue = (color & 0x0000ff);
        return Color.rgb(red, green, blue);
    }

    /**
     * Sets up the map, the location client and the reverse geocoder. The self map skips the
     * initial zoom because loadSelfLocation moves the camera itself.
     */
    private void initBaiduMap() {
        // Rounded-corner transform with a 5.6dp radius, applied to every marker image in getView.
        transformation = new RoundedCornersTransformation(Glide.get(activity).getBitmapPool(), DeviceUtils.dip2px(5.6f));
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        mBaiduMap.setMyLocationEnabled(true);
        mUiSettings.setOverlookingGesturesEnabled(true);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setCompassEnabled(true);
        if (!isSelf) {
            MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(zoomLevel);
            mBaiduMap.animateMapStatus(u);
        }
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        locationClient = new LocationClient(activity);
        locationClient.registerLocationListener(this);
        // Address lookup is on because onReceiveLocation discards fixes without an address. GPS is
        // off, coordinates come back as bd09ll, and a fix is requested every 30 seconds.
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setOpenGps(false);
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000 * 30);
        locationClient.setLocOption(option);
        locationClient.start();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        // After the map loads, the compass is placed 70 px from the left and 140dp above the
        // screen bottom.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                mBaiduMap.setCompassPosition(new Point(70, DeviceUtils.getScreenHeight() - DeviceUtils.dip2px(140)));
                TextureMapView.setMapCustomEnable(true);
            }
        });
        mBaiduMap.setOnMarkerClickListener(mMarkerListener);
        // Taps on open map and on points of interest both toggle the controls, except while the
        // publish panel is open or in self mode. Returning false from the POI tap leaves the map's
        // own handling in place.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (!mapPubView.isShow() && !isSelf) {
                    toggleControls();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                if (!mapPubView.isShow() && !isSelf) {
                    toggleControls();
                }
                return false;
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            // Every settle updates the publish spot and reverse-geocodes it. The first settle
            // always loads. A zoom different from the last loaded level clears all overlays and
            // tracked markers before loading, so no markers from the old level stay. At the same
            // zoom, a reload happens only when the old center has moved more than half the view on
            // screen.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                currentTempLocation = mapStatus.target;
                reverseGeoCode();
                LogUtils.e(TAG, "onMapStatusChangeFinish");

                if (currentLocation == null) {
                    resetCurrentLocation(mapStatus);
                    loadData();
                } else {
                    if (currentZoom.currentLevel != mapStatus.zoom) {
                        mBaiduMap.clear();
                        if (drawableMarker != null) {
                            drawableMarker.clear();
                        }
                        resetCurrentLocation(mapStatus);
                        loadData();
                    } else {
                        if (calculateMapChange()) {
                            resetCurrentLocation(mapStatus);
                            loadData();
                        }
                    }
                }
            }
        });

    }

    /**
     * Fallback used when reverse geocoding returns no address: the coordinates of
     * currentTempLocation, formatted as text.
     */
    private void setAddressTvContent() {
        currentTempAddress = com.zenvolio.core.util.BaseUtils.assemblyLatLng(currentTempLocation);
        addressTv.setText(currentTempAddress);
    }

    /**
     * Self mode only. It hides every control once; toggleControls is not used in this mode.
     */
    private void hideAllBtn() {
        searchRl.setVisibility(View.GONE);
        adv1.setVisibility(View.GONE);
        adv2.setVisibility(View.GONE);
        adv3.setVisibility(View.GONE);
        rootView.findViewById(R.id.switchMap).setVisibility(View.GONE);
        rootView.findViewById(R.id.switchMap1).setVisibility(View.GONE);
        rootView.findViewById(R.id.switchMap2).setVisibility(View.GONE);
        switchMap3.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
        rootView.findViewById(R.id.bottomCovering).setVisibility(View.GONE);
    }

    private boolean isHideBtn;

    /**
     * Flips between hidden and shown controls with 300 ms slides. When hiding, the search bar
     * moves up, banners move left, side buttons move right, and in IndexActivity the app bar moves
     * up and the tab bar moves down. Showing reverses these moves. Banners are animated only for
     * indices that exist in banners. The clear-filter button is animated only while a filter is
     * set, and the refresh button only after an error.
     */
    private void toggleControls() {
        if (!isHideBtn) {
            isHideBtn = true;
            searchRl.setVisibility(View.GONE);
            startAnimation(0, 0, 0, -1, searchRl);
            if (banners != null) {
                if (banners.size() > 0) {
                    adv1.setVisibility(View.GONE);
                    startAnimation(0, -1, 0, 0, adv1);
                }
                if (banners.size() > 1) {
                    adv2.setVisibility(View.GONE);
                    startAnimation(0, -1, 0, 0, adv2);
                }
                if (banners.size() > 2) {
                    adv3.setVisibility(View.GONE);
                    startAnimation(0, -1, 0, 0, adv3);
                }
            }
            rootView.findViewById(R.id.switchMap).setVisibility(View.GONE);
            startAnimation(0, 1, 0, 0, rootView.findViewById(R.id.switchMap));
            rootView.findViewById(R.id.switchMap1).setVisibility(View.GONE);
            startAnimation(0, 1, 0, 0, rootView.findViewById(R.id.switchMap1));
            rootView.findViewById(R.id.switchMap2).setVisibility(View.GONE);
            startAnimation(0, 1, 0, 0, rootView.findViewById(R.id.switchMap2));

            if (!TextUtils.isEmpty(filterContent)) {
                switchMap3.setVisibility(View.GONE);
                startAnimation(0, 1, 0, 0, switchMap3);
            }
            if (isErrorData) {
                refreshView.setVisibility(View.GONE);
                startAnimation(0, 1, 0, 0, refreshView);
            }

            if (activity instanceof IndexActivity) {
                ((IndexActivity) activity).getAppBar().setVisibility(View.GONE);
                startAnimation(0, 0, 0, -1, ((IndexActivity) activity).getAppBar());
                ((IndexActivity) activity).getTabBottomTool().setVisibility(View.GONE);
                startAnimation(0, 0, 0, 1, ((IndexActivity) activity).getTabBottomTool());
            }


            rootView.findViewById(R.id.bottomCovering).setVisibility(View.GONE);
        } else {
            isHideBtn = false;
            searchRl.setVisibility(View.VISIBLE);
            startAnimation(0, 0, -1, 0, searchRl);
            if (banners != null) {
                if (banners.size() > 0) {
                    adv1.setVisibility(View.VISIBLE);
                    startAnimation(-1, 0, 0, 0, adv1);
                }
                if (banners.size() > 1) {
                    adv2.setVisibility(View.VISIBLE);
                    startAnimation(-1, 0, 0, 0, adv2);
                }
                if (banners.size() > 2) {
                    adv3.setVisibility(View.VISIBLE);
                    startAnimation(-1, 0, 0, 0, adv3);
                }
            }

            // Showing again honors the same bound-id rule as onCreateView, so the two drawer
            // buttons return only for id 1000.
            if (activity.getBindIid() == 1000) {
                rootView.findViewById(R.id.switchMap).setVisibility(View.VISIBLE);
                startAnimation(1, 0, 0, 0, rootView.findViewById(R.id.switchMap));
                rootView.findViewById(R.id.switchMap1).setVisibility(View.VISIBLE);
                startAnimation(1, 0, 0, 0, rootView.findViewById(R.id.switchMap1));
            }

            rootView.findViewById(R.id.switchMap2).setVisibility(View.VISIBLE);
            startAnimation(1, 0, 0, 0, rootView.findViewById(R.id.switchMap2));
            if (!TextUtils.isEmpty(filterContent)) {
                switchMap3.setVisibility(View.VISIBLE);
                startAnimation(1, 0, 0, 0, switchMap3);
            }
            if (isErrorData) {
                refreshView.setVisibility(View.VISIBLE);
                startAnimation(1, 0, 0, 0, refreshView);
            }


            if (activity instanceof IndexActivity) {
                ((IndexActivity) activity).getAppBar().setVisibility(View.VISIBLE);
                startAnimation(0, 0, -1, 0, ((IndexActivity) activity).getAppBar());
                ((IndexActivity) activity).getTabBottomTool().setVisibility(View.VISIBLE);
                // The tab bar slides in from a tenth of its height below, not from fully off
                // screen.
                startAnimation(0, 0, 0.1f, 0, ((IndexActivity) activity).getTabBottomTool());
            }


            rootView.findViewById(R.id.bottomCovering).setVisibility(View.VISIBLE);

        }
    }

    /**
     * Values are fractions of the view's own size. For example, toYValue -1 moves the view up by
     * its full height over 300 ms. Visibility, set by the caller, is what remains after the slide
     * ends.
     */
    private void startAnimation(float fromXValue, float toXValue, float fromYValue,
                                float toYValue, View view) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                fromXValue, Animation.RELATIVE_TO_SELF, toXValue,
                Animation.RELATIVE_TO_SELF, fromYValue, Animation.RELATIVE_TO_SELF,
                toYValue);
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    /**
     * Takes the snapshot that the next settle compares against: the center, where it sits on
     * screen now, and its zoom band.
     */
    private void resetCurrentLocation(MapStatus mapStatus) {
        currentLocation = mapStatus.target;
        currentPt = mBaiduMap.getProjection().toScreenLocation(currentLocation);
        currentZoom = MapZoom.createZoom(mapStatus.zoom);
    }


    /**
     * The address arrives later in onGetReverseGeoCodeResult. Nothing is requested before the
     * first settle.
     */
    public void reverseGeoCode() {
        if (currentTempLocation != null) {
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(currentTempLocation));
        }
    }

    /**
     * Projects the old center under the current camera. In a 1080 by 1920 view, an old center now
     * 600 px from its stored x gives 600 > 540 and returns true; a 300 px shift with little
     * vertical change returns false.
     */
    private boolean calculateMapChange() {
        Point point = mBaiduMap.getProjection().toScreenLocation(currentLocation);
        int disX = Math.abs(point.x - currentPt.x);
        int disY = Math.abs(point.y - currentPt.y);
        LogUtils.e(TAG, "disX: " + disX + " disY: " + " " + disY);
        return disX > mapView.getWidth() / 2 || disY > mapView.getHeight() / 2;
    }

    /**
     * Applies a filter chosen elsewhere. It resets dType, clears the map and tracked markers, and
     * shows the clear-filter button. It then turns the filter's data JSON into filterContent and
     * reloads around the current center. With null or empty data, or data that fails to parse, the
     * map stays cleared and filterContent keeps its previous value.
     */
    public void setFilters(MapRecomd filters) {
        this.filters = filters;
        dType = 0;
        mBaiduMap.clear();
        switchMap3.setVisibility(View.VISIBLE);
        if (drawableMarker != null) {
            drawableMarker.clear();
        }
        if (filters != null) {
            LogUtils.e(TAG, "setFilters:" + filters.getData());
            if (!TextUtils.isEmpty(filters.getData())) {
                try {
                    JSONObject jsonObject = new JSONObject(filters.getData());
                    Map<String, Object> map = new HashMap<>();
                    // Each present field becomes a one-element list. For example,
                    // {"type":2,"rid":7} yields filterContent with "types":[2] and "rids":[7],
                    // while a type of 0 or a rid of 0 or less is left out.
                    String tags = jsonObject.optString("tags");
                    if (!TextUtils.isEmpty(tags)) {
                        List<String> list = new ArrayList<>();
                        list.add(tags);
                        map.put("tags", list);
                    }
                    int type = jsonObject.optInt("type");
                    if (type != 0) {
                        List<Integer> types = new ArrayList<>();
                        types.add(type);
                        map.put("types", types);
                    }

                    long rid = jsonObject.optInt("rid");
                    if (rid > 0) {
                        List<Long> rids = new ArrayList<>();
                        rids.add(rid);
                        map.put("rids", rids);
                    }
                    filterContent = new JSONObject(map).toString();
                    // A missing key reads as 0, which rules out the camera move.
                    double lng = jsonObject.optDouble("lng", 0);
                    double lat = jsonObject.optDouble("lat", 0);
                    float ratio = (float) jsonObject.optDouble("ratio", 0);
                    // The camera moves to the filter's spot only when lng, lat and ratio are all
                    // given and non-zero.
                    if (!(lng == 0 || lat == 0 || ratio == 0)) {
                        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(ratio).build());
                        mBaiduMap.animateMapStatus(mMapStatusUpdate);
                    }
                    loadData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Outside self mode, fetches recommendations of type 4 for the current role, with the current
     * Unix time in seconds as "weight". A successful reply with data fills the scrolling strip.
     */
    private void loadMarqueeViewData() {
        if (!isSelf) {
            ApiParam param = new ApiParam();
            param.putParam("iid", activity.getBindIid());
            param.putParam("type", 4);
            param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
            param.putParam("weight", System.currentTimeMillis() / 1000);
            param.setUrl(Url.MAP_RECOMEND);
            param.setResponseClazz(MapRecomdResponse.class);
            executeRequest(new ApiRequest(param, new MyResponseListener<MapRecomdResponse>(activity) {
                @Override
                public void onResponse(MapRecomdResponse apiResponse) {
                    super.onResponse(apiResponse);
                    if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                        initMarqueeView(apiResponse.getData());
                    }
                }

            }, new MyResponseErrorListener(activity) {

                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                }
            }), false);
        }
    }

    /**
     * Adds each new recommendation to the strip as an avatar (32dp, circle-cropped) and a name,
     * skipping nulls and items already in bulletData. Setting isExistMarquee lets the pause,
     * resume and hide callbacks stop and restart scrolling.
     */
    private void initMarqueeView(List<MapRecomd> data) {
        int width = DeviceUtils.dip2px(32);
        marqueeView.setViewMargin(DeviceUtils.getScreenWidth());
        isExistMarquee = true;
        if (bulletData == null) {
            bulletData = new ArrayList<>();
        }
        for (final MapRecomd b : data) {
            if (!bulletData.contains(b) && b != null) {
                bulletData.add(b);
                View view = layoutInflater.inflate(R.layout.item_marquee_content, null, false);
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                if (!TextUtils.isEmpty(b.getImg())) {
                    Glide.with(activity).load(com.zenvolio.core.util.BaseUtils.transformImageUrl(b.getImg(), width, width)).placeholder(R.drawable.placeholder_circle).centerCrop().bitmapTransform(new CircleCropTransformation(activity)).into(iv);
                }
                tv.setText(b.getName());
                LogUtils.e(TAG, b.toString());
                marqueeView.addViewInQueue(view);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on an item with data runs the bubble in its "p" field when aid
                        // is 100 and shows a toast for any other aid. The item then leaves the
                        // queue, and when three or fewer remain, more are fetched. An item without
                        // data does nothing.
                        boolean empty = TextUtils.isEmpty(b.getData());
                        try {
                            if (!empty) {
                                JSONObject jsonObject = new JSONObject(b.getData());
                                if (jsonObject.optInt("aid") == 100) {
                                    Bubble bubble = MyGsonUtils.fromJson(jsonObject.optString("p"), Bubble.class);
                                    MapProtocolHandler.handleEvent(activity, bubble);
                                } else {
                                    ToastUtils.showToast(activity, "暂未支持其他类型跳转");
                                }
                                marqueeView.removeViewInQueue(v);
                                if (marqueeView.getChildView() <= 3) {
                                    loadMarqueeViewData();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

        marqueeView.setVisibility(View.VISIBLE);
        marqueeView.setScrollSpeed(8);
        marqueeView.setScrollDirection(2);
        marqueeView.startScroll();
    }

    private List<LatLng> data = new ArrayList<>();


    /**
     * Requests bubbles around the last loaded center, unless the publish panel is open or no
     * center has been recorded yet. The center is converted from BD-09 to GCJ-02 before sending. A
     * reply that arrives after the panel has opened is ignored.
     */
    private void loadData() {
        if (!mapPubView.isShow() && currentLocation != null) {
            /**加载数据*/
            LatLng ll = mBaiduMap.getProjection().fromScreenLocation(screenPoint);
            // For example, if the screen corner is 2000 m from the center, the radius sent is 1600
            // m.
            double distance = DistanceUtil.getDistance(ll, currentLocation);
            LatLng gcjCenter = PositionUtil.bd09_To_Gcj02(currentLocation.latitude, currentLocation.longitude);
            ApiParam param = new ApiParam();
            param.putParam("iid", activity.getBindIid());
            param.putParam("lat", gcjCenter.latitude);
            param.putParam("lng", gcjCenter.longitude);
            // Rounds up only from .55: a level of 15.6 becomes 16.05 and sends 16, while 15.5
            // becomes 15.95 and sends 15.
            param.putParam("level", (int) (currentZoom.currentLevel + 0.45f));
            param.putParam("radius", distance * 0.8);
            param.putParam("type", dType);
            if (!TextUtils.isEmpty(filterContent)) {
                param.putParam("filters", filterContent);
            }
            LogUtils.e(TAG, "W: " + mapView.getWidth() + " H:  " + mapView.getHeight() + " onMapStatusChangeFinish--地图状态改变结束 " + distance + " 米" + filterContent);
            param.setUrl(Url.MAP_SEARCH);
            param.setResponseClazz(MapRegionResponse.class);
            executeRequest(new ApiRequest(param, new MyResponseListener<MapRegionResponse>(activity) {
                @Override
                public void onResponse(MapRegionResponse apiResponse) {
                    super.onResponse(apiResponse);
                    if (!mapPubView.isShow()) {
                        LogUtils.e(TAG, "onResponse:  米");
                        if (apiResponse.isSuccess()) {
                            refreshView.setVisibility(View.GONE);
                            isErrorData = false;
                            if (apiResponse.getData() != null) {
                                handlerPoint(apiResponse.getData());
                            }
                            // Banners are updated only outside self mode, since self mode has
                            // hidden them.
                            if (apiResponse.getData1() != null && !isSelf) {
                                setHotAdv(apiResponse.getData1());
                            }
                        } else {
                            // A failed reply and a network error both mark the error state and
                            // show the refresh button, which calls loadData again.
                            isErrorData = true;
                            refreshView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }, new MyResponseErrorListener(activity) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    super.onErrorResponse(error);
                    isErrorData = true;
                    refreshView.setVisibility(View.VISIBLE);
                }
            }), false);
        }

    }

    /**
     * Asks the server for the role's spot, using the role_id extra or the current role when the
     * extra is 0. When lng, lat and ratio are all non-zero, the camera moves there one second
     * after the reply. The resulting settle then triggers the first data load.
     */
    private void loadSelfLocation() {
        ApiParam param = new ApiParam();
        long rid = activity.getIntent().getLongExtra("role_id", 0);
        if (rid == 0) {
            rid = AppApplication.getCurrentUserRole(activity.getBindIid()).getId();
        }
        param.putParam("rid", rid);
        param.setUrl(Url.MAP_BUBBLE_ME);
        param.setResponseClazz(MapBubbleMeResponse.class);
        executeRequest(new ApiRequest(param, new MyResponseListener<MapBubbleMeResponse>(activity) {
            @Override
            public void onResponse(MapBubbleMeResponse apiResponse) {
                super.onResponse(apiResponse);
                if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.getData());
                        final double lng = jsonObject.optDouble("lng", 0);
                        final double lat = jsonObject.optDouble("lat", 0);
                        final float ratio = (float) jsonObject.optDouble("ratio", 0);
                        if (!(lng == 0 || lat == 0 || ratio == 0)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MapStatus newMapStatus = new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(ratio).build();
                                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(newMapStatus);
                                    mBaiduMap.animateMapStatus(mMapStatusUpdate);
                                }
                            }, 1000);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        }), false);
    }

    /**
     * The last banner list from a search reply. toggleControls reads its size to know which banner
     * views to animate.
     */
    private List<MapBanner> banners;

    /**
     * Hides all three banners, then binds up to three from the list in order. While the controls
     * are hidden, an image and click are bound but the view stays hidden, so toggleControls can
     * reveal it later. A click runs the banner action only when it has one.
     */
    private void setHotAdv(List<MapBanner> banners) {
        adv1.setVisibility(View.GONE);
        adv2.setVisibility(View.GONE);
        adv3.setVisibility(View.GONE);
        this.banners = banners;
        if (banners != null) {
            if (banners.size() > 0) {
                if (!isHideBtn) {
                    adv1.setVisibility(View.VISIBLE);
                }
                final MapBanner banner = banners.get(0);
                Glide.with(this).load(banner.getLittleImg()).centerCrop().placeholder(R.color.transparent).into(adv1);
                adv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner.getAction() != null) {
                            ProtocolHandleManager.handleEvent(activity, banner.getAction());
                        }
                    }
                });
            }

            if (banners.size() > 1) {
                if (!isHideBtn) {
                    adv2.setVisibility(View.VISIBLE);
                }
                final MapBanner banner = banners.get(1);
                Glide.with(this).load(banner.getLittleImg()).centerCrop().placeholder(R.color.transparent).into(adv2);
                adv2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner.getAction() != null) {
                            ProtocolHandleManager.handleEvent(activity, banner.getAction());
                        }
                    }
                });
            }

            if (banners.size() > 2) {
                if (!isHideBtn) {
                    adv3.setVisibility(View.VISIBLE);
                }
                final MapBanner banner = banners.get(2);
                Glide.with(this).load(banner.getLittleImg()).centerCrop().placeholder(R.color.transparent).into(adv3);
                adv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (banner.getAction() != null) {
                            ProtocolHandleManager.handleEvent(activity, banner.getAction());
                        }
                    }
                });
            }

        }
    }

    /**
     * Recenters on the last accepted fix. Before the first fix it does nothing.
     */
    public void onLocation() {
        if (mLocation != null) {
            setLocationForMap(mLocation);
        }
    }

    /**
     * Taps on the cloud start its shrink animation, which opens notifications at the end, and play
     * the tap sound (left volume 1, right 0.3). The clear-filter button reloads only if a filter
     * was set, but hides itself either way. The refresh button (switchMap4) simply reloads.
     * Unknown ids go to the base class.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switchMap:
                if (activity instanceof IndexActivity) {
                    ((IndexActivity) activity).showRightDrawer("1,2");
                }

                break;
            case R.id.tvNotifyNumber:
                animation(1, 0);
                soundPool.play(soundId, 1, 0.3f, 1, 0, 1);
                break;
            case R.id.switchMap2:
                onLocation();
                break;

            case R.id.delEdit:
                searchEt.getText().clear();
                break;
            case R.id.switchMap1:
                if (activity instanceof IndexActivity) {
                    ((IndexActivity) activity).showRightDrawer("3");
                }
                break;
            case R.id.switchMap3:
                if (filters != null) {
                    filters = null;
                    filterContent = null;
                    loadData();
                }
                switchMap3.setVisibility(View.GONE);
                break;
            case R.id.switchMap4:
                loadData();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Retry or delete prompt for the pending feed. Confirm resends it for type 1 and deletes it
     * from local storage for any other type. Cancel always deletes it for the current role.
     */
    private void showDialog(String title, final int type) {
        final TextDialog pDialog = new TextDialog().create(activity);
        pDialog.setCanceledOnTouchOutside(true);
        pDialog.setCancelable(true);
        pDialog.setTitle(title);
        pDialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();
                if (type == 1) {
                    sendFeedUtils.sendFeed(feed);
                } else {
                    FeedHandler.deleteFeedByFeedId(feed.getFeedId(),
                            BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), 0);
                }
            }
        });
        pDialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedHandler.deleteFeedByFeedId(feed.getFeedId(),
                        BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), 0);
                pDialog.dismiss();
            }
        });
    }


    /**
     * Opens the publish panel when it is closed. It hides the controls, clears every marker, and
     * drops the center pin in from half the map height above. loadData skips while the panel is
     * open, so the map stays empty until onCloseClick reloads it.
     */
    public void onPublishMapClick() {
        if (!mapPubView.isShow()) {
            toggleControls();
            if (mapPubView.isShow()) {
                mapPubView.dismiss();
            } else {
                mapPubView.show();
                if (drawableMarker != null) {
                    drawableMarker.clear();
                }
                mBaiduMap.clear();
                TranslateAnimation animation = new TranslateAnimation(0,
                        0, -mapView.getHeight() / 2f,
                        0);
                animation.setDuration(300);
                locationShow.startAnimation(animation);
                locationShow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Publish actions need a known camera spot and GuestUtils.checkLogin returning false;
     * otherwise a toast is shown. The first opens a multi-image picker (up to 9, request 1000) and
     * the second a video picker (request 1001). The third opens the recorder (request 1003) and
     * the fourth live creation (request 1004), both with GCJ-02 coordinates and the address.
     */
    private GlobalMapPublishView.ItemClick itemClick = new GlobalMapPublishView.ItemClick() {
        @Override
        public void onTextClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity)) {
                BaseUtils.selectMultiImage(GlobalMapFragment.this, 9, 1000);
            } else {
                com.zenvolio.core.util.BaseUtils.showToast(activity, "正在定位中");
            }
        }

        @Override
        public void onImageClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity)) {
                BaseUtils.selectVideo(GlobalMapFragment.this, false, 0, 1001);
            } else {
                com.zenvolio.core.util.BaseUtils.showToast(activity, "正在定位中");
            }
        }

        @Override
        public void onVideoClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity)) {
                Intent intent = new Intent(activity, AliLiveRecorderActivity.class);
                LatLng templl = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation.longitude);
                intent.putExtra("lat", templl.latitude);
                intent.putExtra("lng", templl.longitude);
                intent.putExtra("address", currentTempAddress);
                startActivityForResult(intent, 1003);
            } else {
                com.zenvolio.core.util.BaseUtils.showToast(activity, "正在定位中");
            }
        }

        @Override
        public void onLiveVideoClick() {
            if (currentTempLocation != null && !GuestUtils.checkLogin(activity)) {
                LatLng templl = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation.longitude);
                Intent intent = LiveCreateActivity.newIntent(activity, 2, currentTempAddress, templl.latitude, templl.longitude);
                startActivityForResult(intent, 1004);
            } else {
                com.zenvolio.core.util.BaseUtils.showToast(activity, "正在定位中");
            }
        }

        // Closing the panel hides the pin, restores the controls and reloads bubbles for the
        // current center.
        @Override
        public void onCloseClick() {
            locationShow.setVisibility(View.GONE);
            toggleControls();
            loadData();
        }
    };

    /**
     * A tap reads the Bubble stored by addOverlay. Action 101 opens the region dialog, but only
     * when the bubble has a count above 0. It passes the address as title, dType, the filter and
     * the "reginId" parameter, and that request's result (136) reloads the map. Action 100 hands
     * the bubble to MapProtocolHandler. Returning true means the map does no default marker
     * handling.
     */
    private BaiduMap.OnMarkerClickListener mMarkerListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Bubble b = (Bubble) marker.getExtraInfo().get("marker");
            if (b != null && b.getAction() != null) {
                OperateMapAction action = b.getAction();
                if (action != null && action.getAid() == 101) {
                    if (b.getNum() > 0) {
                        Intent intent = new Intent(activity, MapDialogActivity.class);
                        intent.putExtra("extra_title", b.getAddress());
                        intent.putExtra("type", dType);
                        intent.putExtra("from", filterContent);
                        if (action.getP() != null && action.getP().containsKey("reginId")) {
                            intent.putExtra("id", (String) action.getP().get("reginId"));
                        }
                        startActivityForResult(intent, 136);
                    }

                } else if (action != null && action.getAid() == 100) {
                    MapProtocolHandler.handleEvent(activity, b);
                }
            }
            return true;
        }
    };

    /**
     * Copies the map style asset into app storage once, then points the map at the copy. An
     * existing copy is never overwritten, so later changes to the asset are not picked up until
     * the file is removed. The buffer is sized from available(), and one read fills it.
     */
    public void setMapCustomFile() {
        TextureMapView.setMapCustomEnable(true);
        FileOutputStream out = null;
        InputStream inputStream = null;
        try {
            inputStream = activity.getAssets().open("custom_config.txt"); //获取assets目录下的自定义样式文件
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            String dirPath = activity.getFilesDir().getAbsolutePath();
            File file = new File(dirPath + "/custom_config.txt");
            if (!file.exists()) {
                file.createNewFile();
                out = new FileOutputStream(file);out.write(b);

            }
            TextureMapView.setCustomMapStylePath(dirPath + "/custom_config.txt");

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        LogUtils.e(TAG, "onGetGeoCodeResult:" + geoCodeResult.getAddress());
    }

    /**
     * Drops the province name from the address when it appears. For example, "ProvinceA CityB
     * Road" becomes " CityB Road". An empty result falls back to showing coordinates.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null && !TextUtils.isEmpty(result.getAddress())) {
            currentTempAddress = result.getAddress();
            if (currentTempAddress.contains(result.getAddressDetail().province)) {
                currentTempAddress = currentTempAddress.replace(result.getAddressDetail().province, "");
            }
            LogUtils.e(TAG, "currentTempAddress:" + currentTempAddress);
            addressTv.setText(currentTempAddress);
        } else {
            setAddressTvContent();
        }
    }

    private SearchResultAdapter adapter;

    /**
     * Moves the center and keeps the zoom. The resulting settle decides whether to reload.
     */
    private void moveMapLocation(LatLng ll) {
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
    }

    public void searchButtonProcess(SuggestionResult.SuggestionInfo info) {
        if (info != null) {
            moveMapLocation(info.pt);
        }
    }


    /**
     * Suggestion rows for the search list. A null list counts as empty, and each row shows the
     * keyword over its city and district.
     */
    private class SearchResultAdapter extends BaseAdapter {
        private List<SuggestionResult.SuggestionInfo> infos;

        public void setInfos(List<SuggestionResult.SuggestionInfo> infos) {
            this.infos = infos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return infos != null ? infos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return infos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_search_poi, null, false);
            }
            TextView search_title = (TextView) convertView.findViewById(R.id.searchTitleTv);
            TextView search_address = (TextView) convertView.findViewById(R.id.search_address);
            SuggestionResult.SuggestionInfo info = infos.get(position);
            search_title.setText(info.key);
            search_address.setText(info.city + "  " + info.district);
            return convertView;
        }
    }

    /**
     * Hides the list when there are no suggestions or the box was cleared while the request was
     * pending. This keeps a late reply from reopening a list the user already emptied. Otherwise
     * the list is shown with the new rows.
     */
    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
        if (res == null || res.getAllSuggestions() == null || TextUtils.isEmpty(searchEt.getText().toString())) {
            adapter.setInfos(res.getAllSuggestions());
            searchList.setVisibility(View.GONE);
        } else {
            adapter.setInfos(res.getAllSuggestions());
            searchList.setVisibility(View.VISIBLE);
        }

    }


    private static double stepDegree = 0.00004;
    private static int[] steps = new int[]{5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000,
            10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000};


    /**
     * Set by onPause and cleared by onResume, so the pause work runs at most once per resume.
     */
    private boolean isPause;

    /**
     * Resumes the map, the strip and location updates only while the fragment is shown. While it
     * is hidden, onHiddenChanged owns these calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        isPause = false;
        if (!isHidden()) {
            mapView.onResume();
            if (isExistMarquee && marqueeView != null) {
                marqueeView.reStartScroll();
            }
            if (locationClient != null) {
                locationClient.start();
            }
        }
    }

    /**
     * Pauses the map, the strip and location updates once, and only while the fragment is shown.
     */
    @Override
    public void onPause() {
        super.onPause();

        LogUtils.e(TAG, "onPause " + activity.getActivityClass() + "  1111");

        if (!isPause && !isHidden()) {
            isPause = true;
            mapView.onPause();

            if (!isHidden()) {
                if (isExistMarquee && marqueeView != null) {
                    marqueeView.stopScroll();
                }
                if (locationClient != null) {
                    locationClient.stop();
                }
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Releases everything the fragment started: the notify listener, map overlays and view,
     * geocoder, suggestion search, broadcast receiver, the pending failed-feed task and the sound
     * pool. It also stops the location client and drops the strip data.
     */
    @Override
    public void onDestroy() {
        NotifyCenterHandler.getInstance().removeListener(this);
        if (mBaiduMap != null) {
            mBaiduMap.clear();
            mapView.onDestroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(updateLocalFeedReceiver);
        }
        if (feedTask != null) {
            feedTask.cancel(true);
        }
        if (soundPool != null) {
            soundPool.stop(soundId);
            soundPool.release();
        }

        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }
        if (bulletData != null) {
            bulletData.clear();
            bulletData = null;
        }
        super.onDestroy();
    }

    private List<MapRecomd> bulletData;


    /**
     * Ignores fixes before the view exists and fixes that lack an address or a radius. Each valid
     * fix is kept for onLocation. Only the first recenters the map, outside self mode, and it
     * retries one second later if no settle has set currentTempLocation by then.
     */
    @Override
    public void onReceiveLocation(final BDLocation bdLocation) {
        if (mapView == null || bdLocation == null || !bdLocation.hasAddr() || !bdLocation.hasRadius()) {
            return;
        }
        LogUtils.e(TAG, "onReceiveLocation");
        mLocation = bdLocation;
        if (isFirstLocation) {
            isFirstLocation = false;
            if (!isSelf) {
                setLocationForMap(bdLocation);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentTempLocation == null) {
                            setLocationForMap(mLocation);
                        }
                    }
                }, 1000);
            }

        }

    }

    /**
     * Moves the camera to the fix and sets the location dot, with the fix radius as accuracy and a
     * fixed direction of 100.
     */
    private void setLocationForMap(final BDLocation bdLocation) {
        /**设置地图中心点及定位数据*/
        LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
        MyLocationData locData = new MyLocationData.Builder().accuracy(bdLocation.getRadius()).direction(100).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
    }


    /**
     * Mirrors pause and resume for hide and show. Hiding pauses the map, strip and location
     * updates, and restores the controls if they were hidden, including the activity's bars.
     * Showing resumes them and refetches the strip when it has no items left.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.e(TAG, "onHiddenChanged-" + hidden);
        if (hidden) {
            if (mapView != null) {
                mapView.onPause();
            }
            if (isExistMarquee && marqueeView != null) {
                marqueeView.stopScroll();
            }
            if (locationClient != null) {
                locationClient.stop();
            }
            if (isHideBtn) {
                toggleControls();
            }
        } else {
            if (mapView != null) {
                mapView.onResume();
            }
            if (isExistMarquee && marqueeView != null) {
                marqueeView.reStartScroll();
                if (marqueeView.getChildView() == 0) {
                    loadMarqueeViewData();
                }
            }
            if (locationClient != null) {
                locationClient.start();
            }
        }
    }

    /**
     * Handles only RESULT_OK. Request codes match those started in this class: 136 from the marker
     * dialog, 1000 and 1001 from the pickers, 1002 from the publish screen, and 1003 and 1004 from
     * recording and live creation.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 136:
                    // The reload after the marker dialog is delayed by 800 ms.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    }, 800);
                    break;
                case 1000:
                    // Picked image paths go to the publish screen with GCJ-02 coordinates of the
                    // current spot, type 1 and request 1002. If no spot is known yet, only a toast
                    // is shown.
                    String[] paths = data.getStringArrayExtra("extra_multiple_images_path");
                    if (currentTempLocation != null) {
                        Intent intent = new Intent(activity, FeedPublishActivity.class);
                        LatLng templl = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation.longitude);
                        intent.putExtra("lat", templl.latitude);
                        intent.putExtra("lng", templl.longitude);
                        intent.putExtra("address", currentTempAddress);
                        intent.putExtra("paths", paths);
                        intent.putExtra("from", "from_photo_choose");
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 1002);
                    } else {
                        com.zenvolio.core.util.BaseUtils.showToast(activity, "正在定位中");
                    }
                    break;
                case 1001:
                    String path = data.getStringExtra("extra_video_path");
                    int time = data.getIntExtra("extra_video_time", 0);
                    // The thumbnail is at most 640 by 480 and is saved under a name built from the
                    // current time. The bitmap is recycled after saving, and only the saved path
                    // is passed on with the video path and duration.
                    Bitmap bitmap = VideoThumbBitmapUtils.getVideoThumbnail(path, 640, 480, MediaStore
                            .Video.Thumbnails.MINI_KIND);
                    String thumbPath = ImageBmUtils.saveBitmap(CommonDateUtils.getCurrentTime() + "", bitmap);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    if (currentTempLocation != null) {
                        Intent it = new Intent(activity, FeedPublishActivity.class);
                        it.putExtra("url", path);
                        it.putExtra("imageUrl", thumbPath);
                        it.putExtra("时长", time);
                        it.putExtra("from", "from_video_choose");
                        LatLng templl = PositionUtil.bd09_To_Gcj02(currentTempLocation.latitude, currentTempLocation.longitude);
                        it.putExtra("lat", templl.latitude);
                        it.putExtra("lng", templl.longitude);
                        it.putExtra("address", currentTempAddress);
                        it.putExtra("type", 1);
                        startActivityForResult(it, 1002);
                    } else {
                        com.zenvolio.core.util.BaseUtils.showToast(activity, "正在定位中");
                    }
                    break;
                case 1002:
                    // The publish screen returns the feed as JSON. It becomes the pending feed and
                    // is drawn at once as a local marker.
                    if (data != null && data.getExtras() != null && data.getExtras().containsKey("feed_string")) {
                        feed = MyGsonUtils.gson.fromJson(data.getStringExtra("feed_string"), MyFeed.class);
                        addLocalFeed(feed);
                    }
                    break;
                case 1003:
                    if (data != null) {
                        // Builds a bubble for the new recording from its cover, room number and
                        // coordinates, with action 100. Its id is the current time in
                        // milliseconds, so addOverlay always adds a new marker. Later replies
                        // treat it as stale unless they carry the same id.
                        Bubble bubble = new Bubble();
                        String coverUrl = data.getStringExtra("url");
                        String roomNo = data.getStringExtra("room_number");
                        double lat = data.getDoubleExtra("lat", 0);
                        double lng = data.getDoubleExtra("lng", 0);
                        GeoPoint point = new GeoPoint();
                        point.setLat(lat);
                        point.setLon(lng);
                        bubble.setLocation(point);
                        bubble.setImg(coverUrl);
                        bubble.setDid(roomNo);
                        OperateMapAction action = new OperateMapAction();
                        action.setAid(100);
                        bubble.setAction(action);
                        bubble.setDtype(MapProtocolHandler.DTYPE_VIDEO_LIVE);
                        bubble.setStringID(String.valueOf(System.currentTimeMillis()));
                        addOverlay(bubble);
                    }
                    break;
                case 1004:
                    if (data != null) {
                        // Same as the recording case, but the bubble uses the live type and the
                        // returned numeric id (0 when absent).
                        Bubble bubble = new Bubble();
                        String coverUrl = data.getStringExtra("imageUrl");
                        String id = String.valueOf(data.getLongExtra("id", 0));
                        double lat = data.getDoubleExtra("lat", 0);
                        double lng = data.getDoubleExtra("lng", 0);
                        GeoPoint point = new GeoPoint();
                        point.setLat(lat);
                        point.setLon(lng);
                        bubble.setLocation(point);
                        bubble.setImg(coverUrl);
                        bubble.setDid(id);
                        OperateMapAction action = new OperateMapAction();
                        action.setAid(100);
                        bubble.setAction(action);
                        bubble.setDtype(MapProtocolHandler.DTYPE_LIVE);
                        bubble.setStringID(String.valueOf(System.currentTimeMillis()));
                        addOverlay(bubble);
                    }
                    break;
            }
        }
    }

    /**
     * Marks the feed as local, so its bubble gets did -1, then draws it and saves it for the
     * current role.
     */
    public void addLocalFeed(MyFeed feed) {
        feed.setLocalFeed(true);
        transformFeeds(feed);
        FeedHandler.saveFeed(feed, BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), 0);
    }

    /**
     * Turns a feed into a bubble with action 100 at the feed's stored location. The feed time is
     * its id, so the local and published versions share one marker. Text feeds get dtype 1 and no
     * image. Image feeds get dtype 1 and their first image. Video feeds get dtype 10 and their
     * cover. The parsed content is stored back on the feed.
     */
    private void transformFeeds(MyFeed myFeed) {
        Location location = null;
        if (!TextUtils.isEmpty(myFeed.getLocation())) {
            location = MyGsonUtils.gson.fromJson(myFeed.getLocation(), Location.class);
        }
        Bubble bubble = new Bubble();
        GeoPoint point = new GeoPoint();
        point.setLat(location.latitude);
        point.setLon(location.longitude);
        OperateMapAction action = new OperateMapAction();
        action.setAid(100);
        bubble.setAction(action);
        bubble.setLocation(point);
        if (myFeed.isLocalFeed()) {
            bubble.setDid(String.valueOf(-1));
        } else {
            bubble.setDid(String.valueOf(myFeed.getFeedId()));
        }
        bubble.setStringID(String.valueOf(myFeed.getFeedTime()));
        switch (myFeed.getFeedType()) {
            case 1:
                FeedContentText contentText = MyGsonUtils.fromJson(myFeed.getFeedContent(), FeedContentText.class);
                myFeed.setFeedContentText(contentText);
                bubble.setDtype(1);
                break;
            case MyFeed.TYPE_IMAGE:
                FeedContentImage contentImage = MyGsonUtils.fromJson(myFeed.getFeedContent(), FeedContentImage.class);
                myFeed.setFeedContentImage(contentImage);
                bubble.setDtype(1);
                if (contentImage.getImages() != null && contentImage.getImages().length > 0) {
                    bubble.setImg(contentImage.getImages()[0]);
                }
                break;
            case MyFeed.TYPE_VIDEO:
                FeedContentVideo contentVideo = MyGsonUtils.fromJson(myFeed.getFeedContent(), FeedContentVideo.class);
                myFeed.setFeedContentVideo(contentVideo);
                bubble.setDtype(10);
                bubble.setImg(contentVideo.getVideoImage());
                break;
        }
        addOverlay(bubble);
    }

    /**
     * Outside self mode, looks up a failed feed for the current role on a background thread; a
     * missing role yields null. Back on the main thread a result becomes the pending feed. If it
     * is flagged as failed, it is drawn and the retry dialog (type 1) opens.
     */
    private void loadLocalFailureFeed() {
        if (!isSelf) {
            com.zenvolio.core.util.BaseUtils.executeAsyncTask(feedTask = new AsyncTask<Object, Object, MyFeed>() {
                @Override
                protected MyFeed doInBackground(Object... params) {
                    return BaseApplication.getCurrentUserRole(activity.getBindIid()) == null ? null : FeedHandler.getFailureFeedListByRoleId(BaseApplication.getCurrentUserRole(activity.getBindIid()).getId(), 0);
                }

                @Override
                protected void onPostExecute(MyFeed result) {
                    if (result != null) {
                        feed = result;
                        if (feed.isSendingFailure()) {
                            transformFeeds(result);
                            showDialog("发布动态失败，是否重新？", 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Outside self mode, makes the host activity's app bar transparent; this requires the activity
     * to be an AppBarActivity.
     */
    public void setNavigationBarBackground() {
        if (activity != null && !isSelf) {
            ((AppBarActivity) activity).setAppBarBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Views of one marker layout, kept as the view's tag. A view passed back to getView can then
     * be refilled without looking them up again.
     */
    private static class ViewHolder {
        public ImageView iv;
        public View bg;
        public TextView unreadTv;
        public ImageView changeDotIv;
    }
}

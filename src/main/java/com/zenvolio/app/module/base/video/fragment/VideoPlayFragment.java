/*
 * Plays one video in an AliVcMediaPlayer drawn on a SurfaceView, with a touch-toggled control bar,
 * a seek bar, portrait and full-screen layouts, and a purchase gate for videos that cost money.
 * onCreateView builds the views, a background HandlerThread running EventHandler and a main-thread
 * MainHandler; surfaceCreated then calls startToPlay, and the player listeners post message codes
 * to MainHandler, which alone updates the views. After each prepare a Timer posts MSG_RESETVIDEO
 * every second to refresh the progress. For a paid video, the dialog leads to createOrder and then
 * to the payment request, and the result comes back through call(code) or, failing that, through
 * the check in onResume. mPlayerStatus, isComplete and isStop are shared by the lifecycle methods,
 * the player callbacks and the event thread.
 */
package com.zenvolio.app.module.base.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.android.volley.VolleyError;
import com.baidu.cyberplayer.core.BVideoView;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.base.video.activity.ChargeVideoPlayActivity;
import com.zenvolio.app.module.base.video.bean.ChargeVideoDetails;
import com.zenvolio.app.network.restful.api.request.order.PayOrderCreateResponse;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.openapi.wechat.PayCallback;
import com.zenvolio.core.openapi.wechat.WeixinPayUtils;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.receiver.NetworkReceiver;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.CommonDateUtils;
import com.zenvolio.core.util.Connectivity;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.LogUtils;
import com.zenvolio.core.view.dialog.TextDialog;

import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @description 视频播放
 */
public class VideoPlayFragment extends SuperFragment implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, PayCallback {

    private static final String TAG = "AliLiveVideoPlayFragment";
    /**
     * Created on the first startToPlay and reused by every later replay; onDestroyView stops it,
     * destroys it and sets it to null.
     */
    private AliVcMediaPlayer mPlayer;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder = null;
    private SeekBar seekBar;
    private TextView tvWatchTime, tvVideoTime;
    private TextView tvVideoComplete;

    private RelativeLayout viewHolder;
    private LinearLayout videoController;
    private ImageView btnVideoPause;
    /**
     * Current layout params of viewHolder; onClick reads its height, where -1 (MATCH_PARENT, set
     * by landscape) means full screen.
     */
    private RelativeLayout.LayoutParams params;
    private int screenWidth;
    private ImageView ivChangeScreen;
    private ChargeVideoDetails video;
    private RelativeLayout rlVideoCache;
    private TextView tvVideoCache;
    private ProgressBar pbVideoCache;
    private LinearLayout seekTime;
    private Timer timer;
    private TimerTask timerTask;
    private MainHandler mainHandler;
    private HandlerThread mHandlerThread;
    private Handler mEventHandler;
    /**
     * Monitor that a RELOAD on the event thread waits on; VideoCompleteListener and onDestroyView
     * notify it.
     */
    private final Object SYNC_Playing = new Object();
    // 播放源
    private String mVideoSource;
    //停止标志位
    private boolean isStop = false;
    /**
     * Acquired on MSG_PREPARED and released on MSG_COMPLETED, MSG_ERROR or onDestroyView.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * When true, initView starts in landscape and hides the screen toggle.
     */
    private boolean isAutoFullScreen = false;
    /**
     * When false, onCreateView hides the screen toggle and shrinks the time row's right margin to
     * 8dp.
     */
    private boolean isShowChangeScreen = true;
    /**
     * Set from the create-order response; payResultAction does nothing while it is 0, and setVideo
     * restarts playback only when it is positive.
     */
    private long orderId;
    /**
     * Set by call(0); read by setVideo and by the delayed check that onResume posts after a
     * payment attempt.
     */
    private boolean isWeixinPaySuccess;
    /**
     * Set once the payment request is sent; onResume clears it the first time it sees it, so the
     * failure check runs once per attempt.
     */
    private boolean alreadyGoToWeixinPay;
    private Handler handler;

    /**
     * True after completion or an error; it makes the pause button restart playback and stops
     * hideHint from hiding the controller.
     */
    private boolean isComplete;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true on ACTION_DOWN is what makes the view receive the ACTION_UP that
        // schedules the auto-hide.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Cancels a pending auto-hide, so a tap within 4 s of the last one is not undone by
            // the older timeout.
            mainHandler.removeMessages(MainHandler.MSG_HINT_DELAY);
            if (videoController.getVisibility() == View.GONE) {
                showHint();
            } else {
                hideHint();
            }
            if (getActivity() instanceof ChargeVideoPlayActivity) {
                ((ChargeVideoPlayActivity) getActivity()).dismissAll();
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Hides the controller MSG_HIDE_VIDEO_CONTROL_DELAY (4000 ms) after the finger lifts,
            // unless another tap cancels it first.
            mainHandler.sendEmptyMessageDelayed(MainHandler.MSG_HINT_DELAY, MainHandler.MSG_HIDE_VIDEO_CONTROL_DELAY);
        }

        return false;
    }

    private void showHint() {
        videoController.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the video for onCreateView and startToPlay; once payment has succeeded for an order,
     * it also restarts playback from the new video's URL right away.
     */
    public void setVideo(ChargeVideoDetails video) {
        this.video = video;
        if (isWeixinPaySuccess && orderId > 0) {
            mVideoSource = video.getUrl();
            startToPlay();
        }
    }

    /**
     * Written from several places: PREPARED in onPrepared and onResume, PAUSED in onPause, IDLE on
     * completion, PREPARING by the event thread's RELOAD.
     */
    private enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED, PLAYER_PAUSED
    }

    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

        // The first creation starts playback. When the surface is created again, as after
        // returning to the screen, the existing player is re-attached to the new surface instead
        // of being rebuilt.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // 设置 surface 的 Type
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            // 保持屏幕的唤醒状态, 总是打开屏幕
            holder.setKeepScreenOn(true);
            if (mPlayer != null) {
                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
            } else {
                startToPlay();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            LogUtils.e(TAG, w + " onConfigurationChanged " + h);
            if (mPlayer != null) {
                mPlayer.setSurfaceChanged();
            }
        }

        // Detaches the player so it stops drawing into a surface that no longer exists;
        // surfaceCreated attaches it again.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mPlayer != null) {
                mPlayer.releaseVideoSurface();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only creates the wake lock; it is taken on MSG_PREPARED so the screen stays on while a
        // video is playing.
        rootView = layoutInflater.inflate(R.layout.fragment_video_play, container, false);
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "VideoPlayFragment");
        BVideoView.setAKSK("YOUR_BAIDU_AK", "YOUR_BAIDU_SK");
        initView();
        // EventHandler runs on this thread's looper, so the blocking wait in RELOAD never stalls
        // the UI thread.
        mHandlerThread = new HandlerThread("Event", Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();
        mEventHandler = new EventHandler(mHandlerThread.getLooper());
        mainHandler = new MainHandler();
        if (video != null) {
            mVideoSource = video.getUrl();
            // Warns only for a remote (http or https) source while the device is online but not on
            // Wi-Fi.
            if (NetworkReceiver.isNetConnected() && !Connectivity.isConnectedWifi() && mVideoSource.startsWith("http")) {
                Toast.makeText(getActivity(), com.zenvolio.app3041.R.string.network_is_not_wifi, Toast.LENGTH_LONG).show();
            }
            seekTime.setVisibility(View.VISIBLE);
            // A video with a positive cost shows the purchase dialog instead of playing;
            // startToPlay also skips loading it.
            if (video.getCost() > 0) {
                alertDialog();
            }
        }
        if (!isShowChangeScreen) {
            ivChangeScreen.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekTime.getLayoutParams();
            params.rightMargin = DeviceUtils.dip2px(8);
            seekTime.setLayoutParams(params);
        }
        return rootView;
    }


    /**
     * Binds the views and sets the starting layout; it runs before mainHandler exists, which is
     * fine because the touch listeners only use it when a touch actually arrives.
     */
    private void initView() {
        mSurfaceView = (SurfaceView) rootView.findViewById(com.zenvolio.app3041.R.id.video_holder_view);
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceHolderCB);

        screenWidth = DeviceUtils.getScreenWidth();
        viewHolder = (RelativeLayout) rootView.findViewById(R.id.video_holder_Rl);
        videoController = (LinearLayout) rootView.findViewById(com.zenvolio.app3041.R.id.video_controller);
        videoController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截touch事件, 不然会在videoController下方的viewHolder捕获到
                return true;
            }
        });
        seekTime = (LinearLayout) rootView.findViewById(com.zenvolio.app3041.R.id.seek_time);
        viewHolder.setOnTouchListener(this);
        ivChangeScreen = (ImageView) rootView.findViewById(com.zenvolio.app3041.R.id.change_screen);
        btnVideoPause = (ImageView) rootView.findViewById(com.zenvolio.app3041.R.id.pause);
        btnVideoPause.setOnClickListener(this);
        ivChangeScreen.setOnClickListener(this);
        tvWatchTime = (TextView) rootView.findViewById(com.zenvolio.app3041.R.id.watch_time);
        tvVideoTime = (TextView) rootView.findViewById(com.zenvolio.app3041.R.id.video_time);
        tvVideoComplete = (TextView) rootView.findViewById(com.zenvolio.app3041.R.id.video_complete_tv);
        seekBar = (SeekBar) rootView.findViewById(com.zenvolio.app3041.R.id.sb);
        seekBar.setOnSeekBarChangeListener(this);
        rlVideoCache = (RelativeLayout) rootView.findViewById(com.zenvolio.app3041.R.id.rl_cache);
        tvVideoCache = (TextView) rootView.findViewById(com.zenvolio.app3041.R.id.tv_cache);
        pbVideoCache = (ProgressBar) rootView.findViewById(com.zenvolio.app3041.R.id.pb_cache);

        // Picks the starting layout; landscape also hides the screen toggle, since the view is
        // already full screen.
        if (isAutoFullScreen) {
            landscape();
            ivChangeScreen.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) seekTime.getLayoutParams();
            params.rightMargin = DeviceUtils.dip2px(8);
            seekTime.setLayoutParams(params);
        } else {
            portrait();
        }
    }

    /**
     * Returns false without doing anything when the fragment is detached. The first call builds
     * the player and its listeners; every call clears isComplete, resets the player and shows the
     * progress indicator. Only a free video (cost <= 0) is passed to prepareAndPlay, using
     * video.getUrl() rather than mVideoSource, and onPrepared then starts the progress timer.
     */
    private boolean startToPlay() {
        if (null == getActivity()) {
            return false;
        }
        isComplete = false;
        if (mPlayer == null) {
            mPlayer = new AliVcMediaPlayer(getActivity(), mSurfaceView);
            mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            mPlayer.setDefaultDecoder(0);
            mPlayer.setPreparedListener(new VideoPrepareListener());
            mPlayer.setErrorListener(new VideoErrorListener());
            mPlayer.setInfoListener(new VideoInfoListener());
            mPlayer.setSeekCompleteListener(new VideoSeekCompleteListener());
            mPlayer.setCompletedListener(new VideoCompleteListener());
            // Stores the shape of the video in BaseApplication.orientation: false when wider than
            // tall, true otherwise; e.g. 1920x1080 gives false and 720x1280 gives true.
            mPlayer.setVideoSizeChangeListener(new MediaPlayer.MediaPlayerVideoSizeChangeListener() {
                @Override
                public void onVideoSizeChange(int width, int height) {
                    //获取横屏和竖屏
                    if (width > height) {
                        //对应横屏
                        BaseApplication.orientation = false;
                    } else {
                        BaseApplication.orientation = true;
                    }
                }
            });
        }

        // reset runs before every load, so a replay after completion or an error starts from a
        // clean player state.
        mPlayer.reset();
        ((SuperActivity) getActivity()).showProgress();
        if (video.getCost() <= 0) {
            mPlayer.prepareAndPlay(video.getUrl());
        }
        return true;
    }

    /**
     * Builds the purchase dialog. Back and outside touches are ignored, so the user has to pick
     * Exit, which finishes the activity, or Buy, which starts createOrder. With a cost of 6, the
     * title reads "观看视频需要6元".
     */
    private void alertDialog() {
        final TextDialog dialog = new TextDialog().create(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        String title = "观看视频需要" + video.getCost() + "元";
        dialog.setTitle(title);
        dialog.addButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                dialog.dismiss();
            }
        });
        dialog.addButton("购买视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder(video.getId());
                dialog.dismiss();
            }
        }, getResources().getColor(com.zenvolio.app3041.R.color.red));
    }

    /**
     * For request 1001 with RESULT_OK, adds the "count" extra (0 when absent) to the video's coin
     * and shows the purchase dialog again; e.g. coin 10 plus count 5 gives 15. The long sum is
     * cast to int.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
            if (data != null) {
                long total = data.getLongExtra("count", 0);
                if (video != null) {
                    video.setCoin((int) (video.getCoin() + total));
                    alertDialog();
                }
            }
        }
    }

    /**
     * The screen toggle switches on params.height: anything other than -1 (MATCH_PARENT) means
     * portrait, so it goes to landscape. The pause button restarts a finished or failed video
     * through startToPlay, and otherwise pauses or resumes and swaps the icon to match.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.zenvolio.app3041.R.id.change_screen:
                if (params.height != -1) {
                    landscape();
                } else {
                    portrait();
                }
                break;
            case com.zenvolio.app3041.R.id.pause:
                if (isComplete) {
                    startToPlay();
                } else {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        btnVideoPause.setImageResource(com.zenvolio.app3041.R.drawable.video_play_btn_play2);
                    } else {
                        mPlayer.resume();
                        btnVideoPause.setImageResource(com.zenvolio.app3041.R.drawable.video_play_btn_pause);
                    }
                }
                break;
        }
    }

    /**
     * Clears isStop so that a later MSG_COMPLETED shows the end text again.
     */
    public void onResume() {
        super.onResume();
        isStop = false;
        if (!TextUtils.isEmpty(mVideoSource) && !isComplete) {
            // Queued on every resume while a source is set and playback has not completed. The
            // event thread blocks on it until the current playback completes or the view is
            // destroyed.
            mEventHandler.sendEmptyMessage(EventHandler.RELOAD);
        }
        // After returning from the payment app, waits 500 ms for call(code) to report success; if
        // none has arrived by then, the attempt is reported as failed.
        if (alreadyGoToWeixinPay) {
            alreadyGoToWeixinPay = false;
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
        // Only resumes a player that onPause paused (status PAUSED). It seeks to the saved
        // position when that is positive, then plays and marks the status PREPARED.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            if (mPlayerStatus == PLAYER_STATUS.PLAYER_PAUSED) {
                if (BaseApplication.currentPosition > 0) {
                    mPlayer.seekTo(BaseApplication.currentPosition);
                }
                mPlayer.play();
                btnVideoPause.setImageResource(R.drawable.ali_video_play_btn_pause);
                mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
            }
        }

    }

    /**
     * Sets isStop so a completion while in the background skips the end text. It pauses only a
     * playing player and records PAUSED, which is what onResume checks before resuming.
     */
    public void onPause() {
        super.onPause();
        isStop = true;
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
                mPlayerStatus = PLAYER_STATUS.PLAYER_PAUSED;
                btnVideoPause.setImageResource(R.drawable.ali_video_play_btn_play2);
            }
        }
    }

    /**
     * Removes pending messages so the handlers stop touching views that are being torn down. quit
     * does not stop a RELOAD already blocked in wait, so the notify below is what frees the event
     * thread. Then the timer and the wake lock are released, and the player is stopped, destroyed
     * and set to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainHandler.removeMessages(MainHandler.MSG_HINT_DELAY);
        mainHandler.removeMessages(MainHandler.MSG_PREPARED);
        mainHandler.removeMessages(MainHandler.MSG_ERROR);
        mainHandler.removeMessages(MainHandler.MSG_COMPLETED);
        mainHandler.removeMessages(MainHandler.MSG_RESETVIDEO);
        mainHandler.removeMessages(MainHandler.MSG_CACHE_PROGRESS);
        mEventHandler.removeMessages(EventHandler.RELOAD);
        mainHandler.removeMessages(MainHandler.MSG_SAVE_WATCH_RECORD);
        mHandlerThread.quit();
        // Wakes a RELOAD still waiting for the playback to complete, so the event thread ends.
        synchronized (SYNC_Playing) {
            SYNC_Playing.notify();
        }
        cancelTimer();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
            mPlayer = null;
        }
    }

    /**
     * Cancels both the Timer and its task; the fields stay set, and a new pair is created on the
     * next prepare.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the label here; the timer updates it during playback.
        // Milliseconds are rounded to seconds: 65400 ms gives 65.9 and so 65, while 65600 ms gives
        // 66.1 and so 66.
        if (fromUser) {
            tvWatchTime.setText(CommonDateUtils.formatSeconds((int) (progress / 1000.0f + 0.5f)));
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks once when the finger lifts, not on every change. Progress is in milliseconds
        // because MSG_RESETVIDEO sets the bar's max to the duration.
        int ms = seekBar.getProgress();
        if (mPlayer != null) {
            mPlayer.seekTo(ms);
        }
    }


    private class VideoPrepareListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
            LogUtils.e("VideoPrepareListener", "更新视频总进度");
            // The status is set here on the player's callback; MSG_PREPARED then resets the end
            // label and the icon and takes the wake lock on the main thread.
            mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
            ((SuperActivity) getActivity()).dismissProgress();
            mainHandler.sendEmptyMessage(MainHandler.MSG_PREPARED);
            // Every second the timer posts MSG_RESETVIDEO. The timer runs on its own thread, so
            // the seek bar and labels are updated only through the main handler. A replay
            // prepares again, so the timer of the last playback is cancelled first.
            cancelTimer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    mainHandler.sendEmptyMessage(MainHandler.MSG_RESETVIDEO);
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);
        }
    }

    private class VideoErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int what, String extra) {
            // Stops the player and leaves the hint text and the retry state to MSG_ERROR on the
            // main thread.
            mPlayer.stop();
            ((SuperActivity) getActivity()).dismissProgress();
            mainHandler.sendEmptyMessage(MainHandler.MSG_ERROR);
        }
    }

    private class VideoInfoListener implements MediaPlayer.MediaPlayerInfoListener {
        /**
         * Values matched against the what code of onInfo; only the two buffering codes change the
         * UI, and the others are just logged.
         */
        private static final int INFO_RENDERING_START = 3;
        private static final int INFO_UNKNOWN = 100;
        private static final int INFO_BUFFERING_START = 101;
        private static final int INFO_BUFFERING_END = 102;

        @Override
        public void onInfo(int what, int extra) {
            // Ignores info events once the activity is gone or finishing, since showProgress and
            // dismissProgress need it.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (what) {
                case INFO_BUFFERING_START:
                    ((SuperActivity) getActivity()).showProgress();
                    LogUtils.e("VideoInfolistener", "开始缓冲");
                    break;
                case INFO_BUFFERING_END:
                    ((SuperActivity) getActivity()).dismissProgress();
                    LogUtils.e("VideoInfolistener", "结束缓冲");
                    break;
                case INFO_RENDERING_START:
                    LogUtils.e("VideoInfolistener", "首帧显示时间");
                    break;
                case INFO_UNKNOWN:
                    LogUtils.e("VideoInfolistener", "未知");
                    break;
            }
        }
    }

    private class VideoCompleteListener implements MediaPlayer.MediaPlayerCompletedListener {
        @Override
        public void onCompleted() {
            LogUtils.e("startToPlay();", "onCompleted");
            // Wakes a RELOAD blocked on the event thread. The status then goes to IDLE, so later
            // RELOADs do not wait.
            synchronized (SYNC_Playing) {
                SYNC_Playing.notify();
            }
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
            mainHandler.sendEmptyMessage(MainHandler.MSG_COMPLETED);

            // Fills the bar to its max and shows the full duration, rounded to seconds; isComplete
            // makes the pause button replay.
            seekBar.setProgress(seekBar.getMax());
            tvWatchTime.setText(CommonDateUtils.formatSeconds((int) (mPlayer.getDuration() / 1000.0f + 0.5f)));
            btnVideoPause.setImageResource(com.zenvolio.app3041.R.drawable.video_play_btn_play2);
            isComplete = true;
        }
    }

    private class VideoSeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {
        @Override
        public void onSeekCompleted() {
            LogUtils.e("VideoSeekCompletelistener", "seek结束事件（备注：直播无seek操作）");
        }
    }


    /**
     * Created on the main thread in onCreateView, so it handles messages on the main looper; each
     * view update from the player or the timer goes through it.
     */
    class MainHandler extends Handler {
        public final static int MSG_PREPARED = 113;
        public final static int MSG_ERROR = 115;
        public final static int MSG_COMPLETED = 221;
        public final static int MSG_RESETVIDEO = 119;
        public final static int MSG_HINT_DELAY = 112;
        /**
         * A delay in milliseconds (4 s) used with MSG_HINT_DELAY, not a message code.
         */
        public final static int MSG_HIDE_VIDEO_CONTROL_DELAY = 4 * 1000;
        public final static int MSG_BUFFERING_START = 701;
        public final static int MSG_BUFFERING_END = 702;
        public static final int MSG_CACHE_PROGRESS = 223;
        public static final int MSG_SAVE_WATCH_RECORD = 224;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HINT_DELAY:
                    hideHint();
                    break;
                case MSG_PREPARED:
                    tvVideoComplete.setVisibility(View.GONE);
                    btnVideoPause.setImageResource(com.zenvolio.app3041.R.drawable.video_play_btn_pause);
                    // Takes the wake lock only if it is not already held, so a replay does not
                    // acquire it twice.
                    if (mWakeLock != null && !mWakeLock.isHeld()) {
                        mWakeLock.acquire();
                    }
                    break;
                case MSG_RESETVIDEO:
                    // The bar is in milliseconds: max is the duration and progress the current
                    // position. The total label waits until the duration is non-zero, which it is
                    // not before the player knows it.
                    seekBar.setMax(mPlayer.getDuration());
                    seekBar.setProgress(mPlayer.getCurrentPosition());
                    tvWatchTime.setText(CommonDateUtils.formatSeconds((int) (mPlayer.getCurrentPosition() / 1000.0f + 0.5f)));
                    if (mPlayer.getDuration() != 0) {
                        tvVideoTime.setText(CommonDateUtils.formatSeconds((int) (mPlayer.getDuration() / 1000.0f + 0.5f)));
                    }
                    break;
                case MSG_BUFFERING_START:
                    rlVideoCache.setVisibility(View.VISIBLE);
                    break;
                case MSG_BUFFERING_END:
                    rlVideoCache.setVisibility(View.GONE);
                    break;
                case MSG_CACHE_PROGRESS:
                    // msg.obj must be an Integer percentage, shown both on the bar and as text,
                    // e.g. "42%".
                    Integer progress = (Integer) msg.obj;
                    pbVideoCache.setProgress(progress);
                    tvVideoCache.setText(progress + "%");
                    break;
                case MSG_COMPLETED:
                    // The end text and the visible controller appear only when the fragment is not
                    // stopped; the icon, the cache overlay and the wake lock are updated either
                    // way.
                    if (!isStop) {
                        tvVideoComplete.setText("视频已结束");
                        tvVideoComplete.setVisibility(View.VISIBLE);
                        showHint();
                        isComplete = true;
                    }
                    btnVideoPause.setImageResource(com.zenvolio.app3041.R.drawable.video_play_btn_play2);
                    rlVideoCache.setVisibility(View.GONE);
                    if (mWakeLock != null && mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                    break;
                case MSG_ERROR:
                    // Non-http sources keep the generic hint. For http sources the hint depends on
                    // connectivity: load_data_error when online, network_not_connect when offline.
                    // isComplete then lets the pause button retry through startToPlay.
                    String hint = "视频加载失败";
                    if (mVideoSource.startsWith("http")) {
                        if (NetworkReceiver.isNetConnected()) {
                            hint = getString(com.zenvolio.app3041.R.string.load_data_error);
                        } else {
                            hint = getString(com.zenvolio.app3041.R.string.network_not_connect);
                        }
                    }
                    Toast.makeText(getActivity(), hint, Toast.LENGTH_SHORT).show();
                    if (mWakeLock != null && mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                    showHint();
                    isComplete = true;
                    break;
                case MSG_SAVE_WATCH_RECORD:
                    // Re-posts itself every 10 s until onDestroyView removes it.
                    sendEmptyMessageDelayed(MSG_SAVE_WATCH_RECORD, 10 * 1000);
                    break;
            }
        }
    }

    private void landscape() {
        BaseUtils.hideKeyBoard(getActivity());
        // Makes the holder fill the parent and lets the sensor choose the orientation; the
        // activity is told about the switch to full screen.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        viewHolder.setLayoutParams(params);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        notifyActivity(true);
    }

    private void notifyActivity(boolean isFullScreen) {
        if (getActivity() instanceof ChargeVideoPlayActivity) {
            ChargeVideoPlayActivity activity = (ChargeVideoPlayActivity) getActivity();
            activity.onChangeScreen(isFullScreen);
        }
    }

    private void portrait() {
        BaseUtils.hideKeyBoard(getActivity());
        // Sets the height to three quarters of the screen width, e.g. 1080 px wide gives 810 px, a
        // 4:3 box.
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.75));
        viewHolder.setLayoutParams(params);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        notifyActivity(false);
    }

    private void hideHint() {
        // Keeps the controller up after completion or an error, so the replay button stays
        // reachable.
        if (!isComplete) {
            videoController.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the background HandlerThread's looper; RELOAD is the only code it handles.
     */
    class EventHandler extends Handler {
        public static final int RELOAD = 0;

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case RELOAD:
                    if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                        synchronized (SYNC_Playing) {
                            try {
                                // Runs on the background HandlerThread, so it may block. While a
                                // playback is under way (status not IDLE) it waits until
                                // VideoCompleteListener calls notify, then marks the player as
                                // preparing. Waiting here on the main thread would freeze the UI.
                                SYNC_Playing.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Reached right away when the status is IDLE, or after the wait ends by
                    // completion or destroy.
                    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
                    break;
            }
        }
    }

    /**
     * Sends the create-order request for video vId, with the user's role id and nickname, the raw
     * time-zone offset in milliseconds (UTC+8 gives 28800000) and the id as text in "keys". A
     * successful response stores orderId and starts payment with the returned fields; an error
     * goes to the default error listener.
     */
    private void createOrder(long vId) {
        ApiParam param = new ApiParam();
        param.setUrl(Url.ORDER_CREATE_WITH_PAY_PARAMS);
        param.setResponseClazz(PayOrderCreateResponse.class);
        param.putParam("iid", activity.getBindIid());
        param.putParam("orderType", 18);
        param.putParam("rid", AppApplication.getCurrentUserRole(activity.getBindIid()).getId());
        param.putParam("timeZone", TimeZone.getDefault().getRawOffset());
        param.putParam("keys", String.valueOf(vId));
        param.putParam("remark", "");
        param.putParam("payType", 2);
        param.putParam("name", AppApplication.getCurrentUserRole(activity.getBindIid()).getNickname());
        ApiRequest request = new ApiRequest<PayOrderCreateResponse>(param, new MyResponseListener<PayOrderCreateResponse>(activity) {
            @Override
            public void onResponse(PayOrderCreateResponse response) {
                super.onResponse(response);
                if (response.isSuccess()) {
                    orderId = response.getOrderId();
                    weixinPay(response.getRet1(), response.getRet(), response.getTimestamp(), response.getSign());
                }
            }
        }, new MyResponseErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    private void weixinPay(String prepayId, String nonceStr, String timeStamp, String sign) {
        WeixinPayUtils payUtil = new WeixinPayUtils();
        // Registers this fragment before the request, so call(code) reaches it. The flag that
        // follows makes onResume check the result when the user comes back.
        WeixinShareUtils.getInstance().setPayCallBack(this);
        String appId = null;
        String partnerID = null;
        payUtil.payReq(appId, partnerID, prepayId, nonceStr, timeStamp, sign);
        alreadyGoToWeixinPay = true;
    }

    /**
     * Code 0 means success: the flag is set and success is reported. Any other code shows the
     * purchase dialog again.
     */
    @Override
    public void call(int code) {
        activity.dismissProgress();
        if (code == 0) {
            isWeixinPaySuccess = true;
            payResultAction(true);
        } else {
            alertDialog();
        }
    }

    /**
     * Does nothing until an order exists. On success it shows a toast, reloads the host's data
     * when the host is ChargeVideoPlayActivity, and broadcasts a change in the video's lock state;
     * on failure it shows a toast only.
     */
    private void payResultAction(boolean isSuccess) {
        if (orderId != 0) {
            if (isSuccess) {
                BaseUtils.showToast(activity, "支付成功");
                if (activity instanceof ChargeVideoPlayActivity) {
                    ((ChargeVideoPlayActivity) activity).loadNetWorkData();
                }
                LocalBroadcastUtils.notifyVideoLockChanged();
            } else {
                BaseUtils.showToast(activity, "支付失败");
            }
        }
    }
}

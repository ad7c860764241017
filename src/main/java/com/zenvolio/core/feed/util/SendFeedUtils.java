/*
 * Sends one feed as a chain of asynchronous steps in which the MyFeed object itself carries the
 * state. uploadNext re-reads the feed's JSON content on every call and uploads only the first
 * local path it finds. On success, replacePath writes the server address back into the content,
 * and uploadNext runs again. When no local path is left, post sends the feed. Every failure and
 * the server's answer end in onSent, so it runs exactly once per sendFeed.
 */
package com.zenvolio.core.feed.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.database.handler.FeedHandler;
import com.zenvolio.core.feed.bean.FeedContentImage;
import com.zenvolio.core.feed.bean.FeedContentVideo;
import com.zenvolio.core.feed.bean.MyFeed;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.BaseResponse;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.LocalBroadcastUtils;
import com.zenvolio.core.util.MyGsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends a local feed: uploads its local files to the object store one by one, puts their addresses
 * into the content, posts the feed to the server, then tells the screens through the local
 * broadcast LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED ("is_success", "new_id").
 * A sent feed leaves the local store; a failed one is kept there flagged for resending.
 */
public class SendFeedUtils {
    /**
     * Relative path: ApiRequest prefixes it with BaseApplication.getServerUrl().
     */
    public static final String URL_FEED_SEND = "feed/send";

    /**
     * This is the application context, so the listeners' instanceof SuperActivity checks fail here
     * and no progress dialog is touched.
     */
    private final Context context;

    public SendFeedUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The server's answer: t is the new feed id. */
    public static class FeedSendResponse extends BaseResponse {
        /**
         * Filled by gson from the answer's "t" field; it stays 0 when the field is absent.
         */
        private long t;

        public long getT() {
            return t;
        }
    }

    /**
     * Returns at once. The outcome reaches callers only through the local broadcast sent by
     * onSent.
     */
    public void sendFeed(MyFeed feed) {
        uploadNext(feed);
    }

    /** Uploads the first local file of the content still to go, or posts the feed when none is left. */
    private void uploadNext(final MyFeed feed) {
        // Rebuilt from the current content on every call. Paths already replaced by server
        // addresses no longer count as local and drop out, so the loop ends.
        final List<String> pending = new ArrayList<>();
        // Images and video thumbnails go to the image folder; only the video file itself switches
        // this to CATEGORY_VIDEO.
        int category = OSSManager.CATEGORY_IMAGE;
        if (feed.getFeedType() == MyFeed.TYPE_IMAGE) {
            FeedContentImage content = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentImage.class);
            // With a null image array nothing is pending, and the feed is posted as it is.
            if (content.getImages() != null) {
                for (String image : content.getImages()) {
                    if (isLocal(image)) {
                        pending.add(image);
                    }
                }
            }
        } else if (feed.getFeedType() == MyFeed.TYPE_VIDEO) {
            FeedContentVideo content = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentVideo.class);
            // The else-if uploads one file per call, the thumbnail first. For example, with both
            // local, call 1 uploads the thumbnail to "image/", call 2 uploads the video to
            // "video/", and call 3 posts.
            if (isLocal(content.getVideoImage())) {
                pending.add(content.getVideoImage());
            } else if (isLocal(content.getVideo())) {
                pending.add(content.getVideo());
                category = OSSManager.CATEGORY_VIDEO;
            }
        }
        // Also reached at once for feed types other than image and video.
        if (pending.isEmpty()) {
            post(feed);
            return;
        }
        String localPath = pending.get(0);
        // The object key is the unique key for the feed's rid plus the local file's extension,
        // e.g. "/x/y.jpg" adds ".jpg".
        OSSManager.uploadFile(BaseApplication.getUserIdString(), category, localPath,
                BaseUtils.generateUniqueKey(feed.getRid()) + extension(localPath),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result, String localPath, String serverUrl) {
                        // Runs on the main thread. Every equal entry is replaced, so a path listed
                        // twice is uploaded once.
                        replacePath(feed, localPath, serverUrl);
                        uploadNext(feed);
                    }

                    @Override
                    public void onFailure(boolean isCancelled, PutObjectRequest request, ClientException clientException,
                                          ServiceException serviceException) {
                        // Any failure, cancellation included, ends the chain. The feed is saved
                        // with the addresses already substituted, so a later resend uploads only
                        // the files still local.
                        onSent(feed, false, 0);
                    }
                });
    }

    private static boolean isLocal(String path) {
        // Local means non-empty and not accepted by BaseUtils.isFingerUrl.
        return !TextUtils.isEmpty(path) && !BaseUtils.isFingerUrl(path);
    }

    private static String extension(String path) {
        int dot = path.lastIndexOf('.');
        // Only a dot after the last slash counts: "/a.b/c" gives "", "/x/y.mp4" gives ".mp4", and
        // a path with neither a dot nor a slash compares -1 > -1 and gives "".
        return dot > path.lastIndexOf('/') ? path.substring(dot) : "";
    }

    /**
     * Only called after an upload that uploadNext picked from this same content, so the image
     * array is non-null here.
     */
    private static void replacePath(MyFeed feed, String localPath, String serverUrl) {
        if (feed.getFeedType() == MyFeed.TYPE_IMAGE) {
            FeedContentImage content = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentImage.class);
            String[] images = content.getImages();
            for (int i = 0; i < images.length; i++) {
                if (localPath.equals(images[i])) {
                    images[i] = serverUrl;
                }
            }
            // Written back so that the next uploadNext parse sees the server address instead of
            // the local path.
            feed.setFeedContent(MyGsonUtils.gson.toJson(content));
        } else if (feed.getFeedType() == MyFeed.TYPE_VIDEO) {
            FeedContentVideo content = MyGsonUtils.fromJson(feed.getFeedContent(), FeedContentVideo.class);
            if (localPath.equals(content.getVideoImage())) {
                content.setVideoImage(serverUrl);
            }
            if (localPath.equals(content.getVideo())) {
                content.setVideo(serverUrl);
            }
            feed.setFeedContent(MyGsonUtils.gson.toJson(content));
        }
    }

    private void post(final MyFeed feed) {
        ApiParam param = new ApiParam();
        param.setUrl(URL_FEED_SEND);
        param.setResponseClazz(FeedSendResponse.class);
        param.putParam("rid", feed.getRid());
        param.putParam("feedType", feed.getFeedType());
        param.putParam("feedContent", feed.getFeedContent());
        // A null value, such as a missing location, is left out of the form by
        // ApiRequest.getParams.
        param.putParam("location", feed.getLocation());
        param.putParam("feedTime", feed.getFeedTime());
        // showProgress is false because this runs without a screen of its own.
        ApiRequest<FeedSendResponse> request = new ApiRequest<>(param, new MyResponseListener<FeedSendResponse>(context, false) {
            @Override
            public void onResponse(FeedSendResponse response) {
                super.onResponse(response);
                // The answer can be null when the body is empty. Any code other than 0 keeps the
                // feed for resending.
                if (response != null && response.isSuccess()) {
                    onSent(feed, true, response.getT());
                } else {
                    onSent(feed, false, 0);
                }
            }
        }, new MyResponseErrorListener(context, false) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // super shows the network-failure toast even though no progress dialog is
                // involved.
                super.onErrorResponse(error);
                onSent(feed, false, 0);
            }
        });
        // Volley delivers both listeners on the main thread, like the upload callbacks.
        SuperActivity.getRequestQueue().add(request);
    }

    /** Updates the local store and tells the screens. */
    private void onSent(MyFeed feed, boolean success, long newId) {
        if (success) {
            // A sent feed is dropped from the local store; the server's copy now has id newId.
            FeedHandler.deleteFeedByFeedId(feed.getFeedId(), feed.getRid(), 0);
        } else {
            // The flag is set before saving, so the stored copy is marked for resending.
            feed.setSendingFailure(true);
            FeedHandler.saveFeed(feed, feed.getRid(), 0);
        }
        Intent intent = new Intent(LocalBroadcastUtils.ACTION_FEED_LIST_UPDATE_LOCAL_FEED);
        intent.putExtra("is_success", success);
        // new_id is 0 whenever is_success is false.
        intent.putExtra("new_id", newId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}

package com.zenvolio.core.network.oss;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zenvolio.core.BaseApplication;

/**
 * Uploads files to the object store through the OSS SDK. The endpoint comes from the settings; no
 * access key is built in, so requests go unsigned. The callbacks arrive on the main thread.
 */
public class OSSManager {
    public static final String DEFAULT_ENDPOINT = "http://localhost:8080";
    public static final String BUCKET_NAME = "zenvolio";

    /** Upload categories: 1 audio, 2 image (or video thumbnail), 3 video. */
    public static final int CATEGORY_AUDIO = 1;
    public static final int CATEGORY_IMAGE = 2;
    public static final int CATEGORY_VIDEO = 3;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The endpoint setting without a trailing "/". */
    public static String getEndpoint() {
        String endpoint = BaseApplication.getSettings().getString(BaseApplication.KEY_OSS_ENDPOINT, DEFAULT_ENDPOINT);
        while (endpoint.endsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        return endpoint;
    }

    /**
     * Puts the local file at the category's folder ("audio/", "image/", "video/") + objectKey and
     * reports serverUrl = endpoint + "/" + that key. userId is the uploader (unused by the store).
     */
    public static void uploadFile(String userId, int category, final String localPath, String objectKey,
                                  final OSSCallback<PutObjectRequest, PutObjectResult> callback) {
        final String endpoint = getEndpoint();
        final String key = categoryFolder(category) + objectKey;
        // For an endpoint the SDK takes for an IP address it sends this as the Host header (null is refused).
        ClientConfiguration conf = new ClientConfiguration();
        conf.setIpWithHeader(Uri.parse(endpoint).getAuthority());
        OSSClient client = new OSSClient(BaseApplication.getContext(), endpoint,
                new OSSPlainTextAKSKCredentialProvider("", ""), conf);
        PutObjectRequest request = new PutObjectRequest(BUCKET_NAME, key, localPath);
        request.setIsAuthorizationRequired(false);
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(final PutObjectRequest request, final long currentSize, final long totalSize) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onProgress(request, currentSize, totalSize);
                    }
                });
            }
        });
        client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(final PutObjectRequest request, final PutObjectResult result) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(request, result, localPath, endpoint + "/" + key);
                    }
                });
            }

            @Override
            public void onFailure(final PutObjectRequest request, final ClientException clientException,
                                  final ServiceException serviceException) {
                final boolean cancelled = clientException != null
                        && Boolean.TRUE.equals(clientException.isCanceledException());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(cancelled, request, clientException, serviceException);
                    }
                });
            }
        });
    }

    private static String categoryFolder(int category) {
        switch (category) {
            case CATEGORY_AUDIO:
                return "audio/";
            case CATEGORY_VIDEO:
                return "video/";
            default:
                return "image/";
        }
    }

    /** The outcome of one upload, delivered on the main thread. */
    public abstract static class OSSCallback<Req, Res> {
        public abstract void onSuccess(Req request, Res result, String localPath, String serverUrl);

        public abstract void onFailure(boolean isCancelled, Req request, ClientException clientException,
                                       ServiceException serviceException);

        public void onProgress(Req request, long currentSize, long totalSize) {
        }
    }
}

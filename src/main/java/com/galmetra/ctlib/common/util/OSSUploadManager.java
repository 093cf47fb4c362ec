package com.galmetra.ctlib.common.util;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.galmetra.ctlib.R;
import com.galmetra.ctlib.jsbridge.core.CallBackFunction;

/**
 * Uploads a file to object storage (endpoint and keys: settings applib_oss_*). Progress and the
 * result are handed over on the main thread; the page's callback gets the object's url.
 */
public class OSSUploadManager {

    public static OSSAsyncTask uploadImage(Context context, String bucketName, String objectKey, String filePath,
                                           CallBackFunction callBack, SimpleOSSProgressListener listener) {
        String endpoint = context.getString(R.string.applib_oss_endpoint);
        ClientConfiguration conf = new ClientConfiguration();
        // Path-style access keeps the bucket in the path instead of the host name, which is the
        // same shape as the url built in onSuccess.
        conf.setPathStyleAccessEnable(true);
        conf.setCustomPathPrefixEnable(true);
        OSSClient client = new OSSClient(context.getApplicationContext(), endpoint,
                new OSSPlainTextAKSKCredentialProvider(context.getString(R.string.applib_oss_access_key_id),
                        context.getString(R.string.applib_oss_access_key_secret)), conf);
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        // The SDK reports progress on its own thread, and each report is posted to the main thread
        // in the order it arrives.
        put.setProgressCallback((request, currentSize, totalSize) ->
                RunUtils.runOnUiThread(() -> listener.progress(currentSize, totalSize)));
        // A one-element array lets the callbacks, which are created before asyncPutObject returns,
        // read the task it returns.
        final OSSAsyncTask[] task = new OSSAsyncTask[1];
        task[0] = client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // For example, endpoint E, bucket b and key img/1.jpg give E/b/img/1.jpg. The key
                // is joined as it is, with no escaping.
                String url = endpoint + "/" + bucketName + "/" + objectKey;
                // The cancel check runs on the main thread, so a cancel made there before this
                // block runs stops both listener.complete and the page's callback.
                RunUtils.runOnUiThread(() -> {
                    // A task cancelled after its upload finished gives no result.
                    if (task[0].isCanceled()) return;
                    listener.complete(url);
                    callBack.onCallBack(url);
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A cancelled upload ends with no toast and no callback at all.
                if (clientException != null && clientException.isCanceledException()) return;
                ToastUtil.show("上传失败");
            }
        });
        return task[0];
    }

    /** Upload progress (bytes sent of total) and the uploaded object's url. */
    public static class SimpleOSSProgressListener {
        /**
         * The hooks are empty defaults, so a caller overrides only the ones it needs.
         */
        public void progress(long currentSize, long totalSize) {
        }

        public void complete(Object result) {
        }
    }
}

/*
 * Registers bridge handlers that show or hide a loading indicator and run a pick-and-upload flow
 * for pictures. It also sets up and tears down WebViews and saves images. In the upload flow the
 * handler parses bucket and path, and the user chooses camera or album. A TakeGalleryOrCamera is
 * then stored in a static field and starts the external activity. The host must pass
 * onActivityResult on through getTakeGalleryOrCamera, and the picked file then goes to
 * previewAndUploadImage with the page's callback. Saving an image asks for storage permission
 * first.
 */
package com.galmetra.ctlib.jsbridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.galmetra.ctlib.AppFileManager;
import com.galmetra.ctlib.common.executor.CTCoroutineScopeNew;
import com.galmetra.ctlib.common.executor.Dispatcher;
import com.galmetra.ctlib.common.util.Action0;
import com.galmetra.ctlib.common.util.Action1;
import com.galmetra.ctlib.common.util.IOUtils;
import com.galmetra.ctlib.common.util.ImageUtils;
import com.galmetra.ctlib.common.util.RunUtils;
import com.galmetra.ctlib.common.util.ToastUtil;
import com.galmetra.ctlib.easypermission.EasyPermission;
import com.galmetra.ctlib.easypermission.GrantResult;
import com.galmetra.ctlib.easypermission.Permission;
import com.galmetra.ctlib.easypermission.PermissionRequestListener;
import com.galmetra.ctlib.jsbridge.core.CTBridgeWebView;
import com.galmetra.ctlib.jsbridge.core.IBridge;
import com.galmetra.ctlib.ui.BaseActivity;
import com.galmetra.ctlib.widget.BaseCustomDialog;
import com.galmetra.ctlib.widget.MyProgressDialog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * WebView set-up and the page handlers shared by every page host: loading dialog and picture upload.
 */
public class CTWebViewUtils {

    /**
     * Only the latest picture request is kept, and a new choice of source replaces it. The host
     * must pass activity results to it, or the flow never continues.
     */
    private static TakeGalleryOrCamera takeGalleryOrCamera;

    /**
     * Page handlers: "showLoading" (data: message), "hideLoading", and "uploadImage" (data: JSON
     * {"bucket": .., "path": object key}): pick a picture by camera or album, preview it, upload it
     * to object storage; the page's callback gets the uploaded object's url.
     */
    public static void initJs(IBridge bridge, CTBridgeWebView webView, Activity activity, MyProgressDialog progressDialog) {
        // Inside a BaseActivity, the activity's own loading view is used with data as its message.
        // Otherwise the given dialog is shown without the message. With neither, nothing happens.
        bridge.registerHandler("showLoading", (data, function) -> {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showLoading(data, true);
            } else if (progressDialog != null) {
                progressDialog.show();
            }
        });
        // Closes the same indicator that showLoading chose for the same host.
        bridge.registerHandler("hideLoading", (data, function) -> {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).hideLoading();
            } else if (progressDialog != null) {
                progressDialog.dismiss();
            }
        });
        bridge.registerHandler("uploadImage", (data, function) -> {
            final String bucket;
            final String path;
            // Both keys are required. A payload that is not JSON, or one that lacks a key, answers
            // the page with an empty string and stops there.
            try {
                JSONObject json = new JSONObject(data);
                bucket = json.getString("bucket");
                path = json.getString("path");
            } catch (Exception e) {
                function.onCallBack("");
                return;
            }
            // which is 0 for the camera; any other value opens the album.
            BaseCustomDialog.getInstance(activity).selectPic(which -> {
                // The object is created only after the user picks a source, so a chooser that is
                // never answered leaves the previous request in place.
                takeGalleryOrCamera = new TakeGalleryOrCamera(activity, progressDialog,
                        file -> BaseCustomDialog.getInstance(activity).previewAndUploadImage(file, bucket, path, function, null));
                if (which == 0) {
                    takeGalleryOrCamera.takeCamera();
                } else {
                    takeGalleryOrCamera.takeGallery();
                }
            });
        });
    }

    public static TakeGalleryOrCamera getTakeGalleryOrCamera() {
        return takeGalleryOrCamera;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebViewLite(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Lets an https page load http subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // With the default clients, links keep loading inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    public static void destroyWebView(WebView webView) {
        if (webView == null) return;
        // Stops loading and detaches the view from its parent first, then destroys it last,
        // because a destroyed WebView must not be used again.
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }

    public static void checkWriteExternalStoragePermission(Activity activity, Action0 onGranted) {
        // A host that is not a FragmentActivity returns without asking and without calling
        // onGranted, because EasyPermission needs its result registry.
        if (!(activity instanceof FragmentActivity)) return;
        EasyPermission.with((FragmentActivity) activity).addPermissions(Permission.Group.STORAGE)
                .request(new PermissionRequestListener() {
                    @Override
                    public void onGrant(Map<String, GrantResult> result) {
                        onGranted.call();
                    }

                    @Override
                    public void onCancel(String message) {
                        // A toast asks the user to grant the app storage permission in the phone's
                        // settings.
                        ToastUtil.show("请打开手机管家，授予App读写手机存储权限");
                    }
                });
    }

    /** Saves the picture at the url (data) to the gallery; result tells whether storage was allowed. */
    public static void saveImage(Activity activity, String data, Action1<Boolean> result) {
        // An empty url, or a host that is not a FragmentActivity, returns without calling result
        // at all.
        if (!(activity instanceof FragmentActivity) || TextUtils.isEmpty(data)) return;
        EasyPermission.with((FragmentActivity) activity).addPermissions(Permission.Group.STORAGE)
                .request(new PermissionRequestListener() {
                    @Override
                    public void onGrant(Map<String, GrantResult> grantResults) {
                        ImageUtils.saveImageToGalleryByGlide(data, true);
                        // result gets true as soon as the save call returns, so it reports the
                        // permission and not whether the picture was written.
                        result.call(true);
                    }

                    @Override
                    public void onCancel(String message) {
                        result.call(false);
                    }
                });
    }

    public static void saveImage(Activity activity, Bitmap bitmap) {
        // The file is named from the current time in milliseconds plus .jpg. Without permission,
        // the toast from checkWriteExternalStoragePermission is shown and nothing is saved.
        checkWriteExternalStoragePermission(activity, () ->
                ImageUtils.saveImageToGallery(activity, bitmap, System.currentTimeMillis() + ".jpg", true));
    }

    /**
     * One picture request: the camera writes into AppFileManager.tempFile, an album picture is
     * copied into the image cache; then the file goes to onPicked.
     */
    public static class TakeGalleryOrCamera {
        /**
         * The request codes tell the two launches apart in onActivityResult. They fit in the low
         * 16 bits, which a FragmentActivity requires of request codes.
         */
        static final int REQUEST_CAMERA = 0x1101;
        static final int REQUEST_GALLERY = 0x1102;

        private final Activity activity;
        private final MyProgressDialog progressDialog;
        private final Action1<File> onPicked;
        /**
         * The code of the launch still waiting for a result, or 0 when there is none. It lets each
         * result be handled at most once.
         */
        private int pendingRequest;

        TakeGalleryOrCamera(Activity activity, MyProgressDialog progressDialog, Action1<File> onPicked) {
            this.activity = activity;
            this.progressDialog = progressDialog;
            this.onPicked = onPicked;
        }

        void takeCamera() {
            // The old capture is deleted first, so the exists check in onActivityResult sees only
            // a picture the camera has just written.
            AppFileManager.tempFile.delete();
            // The authority must match a FileProvider declared for this package, and tempFile must
            // lie under one of its paths, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(activity,
                    activity.getApplicationInfo().packageName + ".fileprovider", AppFileManager.tempFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // These grants let the camera app write the photo through the content uri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            start(intent, REQUEST_CAMERA);
        }

        void takeGallery() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            start(intent, REQUEST_GALLERY);
        }

        private void start(Intent intent, int requestCode) {
            // Set before launching, so the result for this launch is recognised. It is reset when
            // no activity can handle the intent.
            pendingRequest = requestCode;
            try {
                // The result arrives at the host's onActivityResult, which has to pass it on to
                // this object.
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                pendingRequest = 0;
                ToastUtil.show("无法打开相机或相册");
            }
        }

        /** Takes the result of the request this object started (from the activity or a fragment), once. */
        public void onActivityResult(int requestCode, int resultCode, Intent data, boolean fromActivity) {
            // Results with other codes, and repeats of one already handled, are ignored.
            if (requestCode != pendingRequest) return;
            pendingRequest = 0;
            // A cancelled camera or picker clears the pending code but hands nothing on.
            if (resultCode != Activity.RESULT_OK) return;
            if (requestCode == REQUEST_CAMERA) {
                // The camera writes the photo to tempFile through EXTRA_OUTPUT, so no data is read
                // here. A missing file is dropped without notice.
                if (AppFileManager.tempFile.exists()) onPicked.call(AppFileManager.tempFile);
            } else if (data != null && data.getData() != null) {
                // An album result arrives as a content uri, so it is first copied into a real
                // file, which is what onPicked takes.
                copyAndPick(data.getData());
            }
        }

        private void copyAndPick(Uri uri) {
            // The dialog stays up while the copy runs on a background thread.
            if (progressDialog != null) progressDialog.show();
            // The name comes from the current time in milliseconds, so two copies made in the same
            // millisecond share a name.
            File file = new File(AppFileManager.imageCache, "upload_" + System.currentTimeMillis() + ".jpg");
            CTCoroutineScopeNew.instance.execute(Dispatcher.IO, () -> {
                InputStream in = null;
                OutputStream out = null;
                boolean copied = false;
                try {
                    in = activity.getContentResolver().openInputStream(uri);
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at the end of the stream. A null
                    // stream from the resolver throws and counts as a failure.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    // Set only after the whole copy has finished; any exception leaves it false.
                    copied = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeStream(in);
                    IOUtils.closeStream(out);
                }
                // An effectively final copy, because the lambda below cannot read the reassigned
                // variable copied.
                final boolean ok = copied;
                // Back on the main thread, the dialog is closed before the file goes on, or before
                // a toast says the picture could not be read.
                RunUtils.runOnUiThread(() -> {
                    if (progressDialog != null) progressDialog.dismiss();
                    if (ok) onPicked.call(file);
                    else ToastUtil.show("读取图片失败");
                });
            });
        }
    }
}

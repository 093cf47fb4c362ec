/*
 * Builds and shows dialogs on a given context: a loading prompt, a camera-or-album chooser, and a
 * full-screen image preview that uploads the file through OSSUploadManager with a progress ring.
 * Each public builder calls init to create mDialog from a layout and theme, then wires its own
 * views and shows it. dismiss closes whatever mDialog holds. getInstance returns a new object on
 * every call, so each instance owns one dialog.
 */
package com.galmetra.ctlib.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.galmetra.ctlib.R;
import com.galmetra.ctlib.common.BaseApp;
import com.galmetra.ctlib.common.util.Action0;
import com.galmetra.ctlib.common.util.Action1;
import com.galmetra.ctlib.common.util.FSDevice;
import com.galmetra.ctlib.common.util.OSSUploadManager;
import com.galmetra.ctlib.jsbridge.core.CallBackFunction;

import java.io.File;

public class BaseCustomDialog {
    public Dialog mDialog;
    private Context mContext;

    public static BaseCustomDialog getInstance(Context context) {
        return new BaseCustomDialog(context);
    }

    protected BaseCustomDialog(Context context) {
        mContext = context;
    }

    protected void init(int id) {
        init(id, R.style.ct_lib_dialog_Theme);
    }

    /**
     * Creates mDialog with the given theme and layout, full width and not closable by tapping
     * outside. A layout that has an iv_close view gets that view wired to dismiss.
     */
    @SuppressLint("NewApi")
    private void init(int id, int themeId) {
        if (mContext == null) return;
        try {
            mDialog = new Dialog(mContext, themeId);
            mDialog.setContentView(id);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.getWindow().getAttributes().width = LayoutParams.MATCH_PARENT;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 关闭
        View closeView = mDialog.findViewById(R.id.iv_close);
        if (closeView != null) {
            closeView.setOnClickListener(v -> dismiss());
        }
    }

    /**
     * 预览并上传文件
     * @param file 文件
     * @param path 云存储路径
     */
    public Dialog previewAndUploadImage(File file, String bucketName, String path, final CallBackFunction onCallBackOss, Action0 onUploaded) {
        init(R.layout.ct_lib_dialog_preview_and_upload_image);
        if (mDialog == null || mContext == null) return null;
        // Stretches the dialog to the full screen height, measured through the application
        // context.
        mDialog.getWindow().getAttributes().height = (int) FSDevice.Dev.getScreeHeight(BaseApp.mContext);
        mDialog.setCanceledOnTouchOutside(false);

        // A one-slot array, so the lambdas below can both set and read the running upload task. It
        // stays null until the upload button is pressed.
        final OSSAsyncTask[] ossAsyncTasks = new OSSAsyncTask[1];
        mDialog.setOnKeyListener((dialog, keyCode, event) -> {
            // Releasing the back key cancels an upload in progress. Returning false lets the
            // dialog still handle the key as usual.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (ossAsyncTasks[0] != null) ossAsyncTasks[0].cancel();
            }
            return false;
        });

        final View backView = mDialog.findViewById(R.id.iv_back);
        final View viewStub = mDialog.findViewById(R.id.view_stub);
        final ImageView imageView = (ImageView) mDialog.findViewById(R.id.imageView);
        final TextView uploadView = (TextView) mDialog.findViewById(R.id.upload_image);
        final CircleProgressBar progressBar = (CircleProgressBar) mDialog.findViewById(R.id.upload_progress);
        progressBar.setVisibility(View.INVISIBLE);

        imageView.setImageURI(Uri.fromFile(file));
        uploadView.setOnClickListener(v -> {
            // Disabled while uploading so a second tap cannot start another upload. complete
            // re-enables it.
            uploadView.setClickable(false);
            viewStub.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            ossAsyncTasks[0] = OSSUploadManager.uploadImage(mContext, bucketName, path, file.getAbsolutePath(), onCallBackOss, new OSSUploadManager.SimpleOSSProgressListener() {
                @Override
                public void progress(long currentSize, long totalSize) {
                    // The percentage is clamped to 99 until complete reports success. For example,
                    // 50 of 200 bytes shows 25, and 200 of 200 still shows 99.
                    progressBar.setProgress((int) Math.min(currentSize * 100 / totalSize, 99));
                }

                @Override
                public void complete(Object result) {
                    super.complete(result);
                    progressBar.setProgress(100);
                    // Shows 100 for 400 ms before restoring the views and closing. The work is
                    // posted to the main looper because the views may only be touched there.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        viewStub.setVisibility(View.GONE);
                        progressBar.setVisibility(View.INVISIBLE);
                        uploadView.setClickable(true);
                        dismiss();
                    }, 400);
                }
            });
        });
        // The back view closes the dialog without uploading, then calls onUploaded if one was
        // given.
        backView.setOnClickListener(v -> {
            dismiss();
            if (onUploaded != null) onUploaded.call();
        });
        // Every way the dialog closes cancels the stored task, including the dismiss after a
        // finished upload.
        mDialog.setOnDismissListener(dialog -> {
            if (ossAsyncTasks[0] != null) ossAsyncTasks[0].cancel();
        });

        // Nothing is shown for an activity that is finishing, and the caller gets null, just as
        // when init fails.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return null;
        }
        mDialog.show();
        return mDialog;
    }

    public Dialog loadingPrompt() {
        // Default prompt: no message text, and the user can cancel it.
        return loadingPrompt("", true);
    }

    public Dialog loadingPrompt(String message, Boolean cancelable) {
        init(R.layout.ct_lib_dialog_progress);
        if (mDialog == null || mContext == null) return null;
        // With a null or empty message, tv_message keeps the visibility set in its layout.
        if (!TextUtils.isEmpty(message)) {
            TextView textView = (TextView) mDialog.findViewById(R.id.tv_message);
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
        }
        mDialog.setCancelable(cancelable);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Overrides the full width set by init, so the prompt wraps its content.
        mDialog.getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().getAttributes().height = LayoutParams.WRAP_CONTENT;
        mDialog.show();
        return mDialog;
    }

    public Dialog selectPic(Action1<Integer> takeCallback) {
        init(R.layout.ct_lib_select_pic);
        if (mDialog == null || mContext == null) return null;
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The camera option reports 0 and the album option reports 1 to takeCallback. Either tap
        // then closes the chooser.
        mDialog.findViewById(R.id.tv_ct_lib_camera).setOnClickListener(view -> {
            takeCallback.call(0);
            dismiss();
        });
        mDialog.findViewById(R.id.tv_ct_lib_photo_album).setOnClickListener(view -> {
            takeCallback.call(1);
            dismiss();
        });
        mDialog.show();
        return mDialog;
    }

    public void dismiss() {
        // Does nothing when no dialog was built. Otherwise it hides, then dismisses, so the
        // dismiss listener runs.
        if (mDialog == null) return;
        mDialog.hide();
        mDialog.dismiss();
    }
}

/*
 * Shows a list of image URLs in a full-screen browser with a custom overlay, and saves images as
 * files in AppFileManager.downImage, creating that folder when needed. All showWebImage overloads
 * end in the five-argument version, which inflates the overlay, wires its close and download
 * buttons and configures MNImageBrowser with a Glide-based image engine. The download button asks
 * for storage permission, snapshots the page on screen and hands it to saveImageToGallery, which
 * writes the file and then calls notifyImageToGallery to trigger a media scan.
 * saveImageToGalleryByGlide instead downloads on an IO dispatcher and posts notifyImageToGallery
 * back to the UI thread.
 */
package com.galmetra.ctlib.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.galmetra.ctlib.AppFileManager;
import com.galmetra.ctlib.R;
import com.galmetra.ctlib.common.BaseApp;
import com.galmetra.ctlib.common.executor.CTCoroutineScopeNew;
import com.galmetra.ctlib.common.executor.Dispatcher;
import com.galmetra.ctlib.easypermission.EasyPermission;
import com.galmetra.ctlib.easypermission.GrantResult;
import com.galmetra.ctlib.easypermission.Permission;
import com.galmetra.ctlib.easypermission.PermissionRequestListener;
import com.galmetra.ctlib.widget.imagebrowserlibrary.ImageEngine;
import com.galmetra.ctlib.widget.imagebrowserlibrary.MNImageBrowser;
import com.galmetra.ctlib.widget.imagebrowserlibrary.listeners.OnClickListener;
import com.galmetra.ctlib.widget.imagebrowserlibrary.listeners.OnLongClickListener;
import com.galmetra.ctlib.widget.imagebrowserlibrary.listeners.OnPageChangeListener;
import com.galmetra.ctlib.widget.imagebrowserlibrary.model.ImageBrowserConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

public class ImageUtils {
    /**
     * A long press on a browser page hands that page's picture to saveBitmap.
     */
    public static abstract class BitmapOptions implements OnLongClickListener {
        /**
         * Only a BitmapDrawable can be handed on as a Bitmap; any other drawable, such as a
         * placeholder or a Glide GifDrawable, gets a still-loading toast instead.
         */
        @Override
        public void onLongClick(FragmentActivity activity, ImageView view, int position, String imageURL) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                saveBitmap(((BitmapDrawable) drawable).getBitmap());
            } else {
                ToastUtil.show("图片努力加载中..");
            }
        }

        /**
         * Subclasses decide what happens to the bitmap taken from the long-pressed page.
         */
        public abstract void saveBitmap(Bitmap bitmap);
    }

    public static void showWebImage(Fragment fragment, View gallery, ArrayList<String> imageList, int currentPosition) {
        // The fragment must be attached to a FragmentActivity host for this cast to succeed.
        ImageUtils.showWebImage((FragmentActivity) fragment.getContext(), gallery, imageList, currentPosition);
    }

    public static void showWebImage(FragmentActivity context, View gallery, ArrayList<String> imageList, int currentPosition) {
        // No long-click handler is installed on this path.
        ImageUtils.showWebImage(context, gallery, imageList, currentPosition, null);
    }

    public static void showWebImage(FragmentActivity context, View gallery, ArrayList<String> imageList, int currentPosition, OnLongClickListener longClickListener) {
        // Bails out before inflating anything, so a destroyed activity never gets a browser shown
        // on it.
        if (context.isDestroyed()) {
            return;
        }
        // Inflated with a null parent because the browser takes this view as its own shade
        // overlay.
        View shadeView = LayoutInflater.from(context).inflate(R.layout.ct_lib_layout_show_web_image_custom_view,
                null);
        ImageView iv_close = shadeView.findViewById(R.id.iv_close);
        ImageView iv_download = shadeView.findViewById(R.id.iv_download);
        View top_bar = shadeView.findViewById(R.id.top_bar);
        View bottom_bar = shadeView.findViewById(R.id.bottom_bar);
        // Both bars start hidden.
        top_bar.setVisibility(View.GONE);
        bottom_bar.setVisibility(View.GONE);
        // 必须要用finalName否则内部类中找不到对应字段
        final TextView tv_number_indicator = shadeView.findViewById(R.id.tv_number_indicator);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MNImageBrowser.finishImageBrowser();
            }
        });
        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is requested on every click, and the image is read only inside
                // onGrant.
                EasyPermission.with(context)
                        .addPermissions(Permission.Group.STORAGE)
                        .request(new PermissionRequestListener() {
                            @Override
                            public void onGrant(Map<String, GrantResult> map) {
                                // The page is read from the browser's static state at grant time,
                                // so the image saved is whichever page is showing when permission
                                // comes back.
                                FragmentActivity currentActivity = MNImageBrowser.getCurrentActivity();
                                ImageView currentImageView = MNImageBrowser.getCurrentImageView();
                                if (currentImageView == null || currentActivity == null) {
                                    return;
                                }
                                // Building the drawing cache makes getDrawingCache return a bitmap
                                // of the view as drawn; if nothing is drawn yet it stays null and
                                // the still-loading toast is shown.
                                currentImageView.buildDrawingCache(true);
                                currentImageView.buildDrawingCache();
                                Drawable drawable = currentImageView.getDrawable();
                                Bitmap bitmap = currentImageView.getDrawingCache();
                                if (bitmap != null) {
                                    // The file name is the bitmap's hash code plus an extension
                                    // picked by drawable type; for example, hash 12345 on a
                                    // non-GIF becomes 12345.png.
                                    if (drawable instanceof GifDrawable) {
                                        ImageUtils.saveImageToGallery(
                                                BaseApp.mContext,
                                                bitmap,
                                                bitmap.hashCode() + ".gif",
                                                true);
                                    } else {
                                        ImageUtils.saveImageToGallery(
                                                BaseApp.mContext,
                                                bitmap,
                                                bitmap.hashCode() + ".png",
                                                true);
                                    }
                                } else {
                                    ToastUtil.show("图片努力加载中..");
                                }
                            }

                            @Override
                            public void onCancel(String s) {
                                // Shows a toast asking the user to grant storage access.
                                ToastUtil.show("请打开手机管家，授予App读写手机存储权限");
                            }
                        });
            }
        });

        // The indicator is one-based: position 0 in a list of 5 shows 1/5. onPageSelected keeps it
        // up to date afterwards.
        tv_number_indicator.setText((currentPosition + 1) + "/" + imageList.size());
        MNImageBrowser.with(context)
                .setTransformType(ImageBrowserConfig.TransformType.Transform_Default)
                .setIndicatorType(ImageBrowserConfig.IndicatorType.Indicator_Number)
                .setIndicatorHide(false)
                .setCustomShadeView(shadeView)
                .setCustomProgressViewLayoutID(R.layout.ct_lib_layout_custom_progress_view)
                .setCurrentPosition(currentPosition)
                .setImageEngine(new ImageEngine() {
                    // Loads with fitCenter and a default error drawable. The listener hides the
                    // progress view on both success and failure, and returns false so Glide still
                    // puts the image or the error drawable into imageView.
                    @Override
                    public void loadImage(Context context, String url, ImageView imageView, View progressView) {
                        // 使用glide加载图片
                        RequestOptions options = new RequestOptions()
                                .error(R.drawable.ct_lib_img_default)
                                .fitCenter();
                        Glide.with(context)
                                .load(url)
                                .apply(options)
                                .listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        progressView.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        progressView.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(imageView);
                    }
                })
                .setImageList(imageList)
                .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                .setOnClickListener(new OnClickListener() {
                    // A single tap anywhere on a page closes the browser.
                    @Override
                    public void onClick(FragmentActivity activity, ImageView view, int position, String imageURL) {
                        MNImageBrowser.finishImageBrowser();
                    }
                })
                .setOnLongClickListener(longClickListener)
                .setOnPageChangeListener(new OnPageChangeListener() {
                    // Recomputes the one-based indicator from the browser's own image list.
                    @Override
                    public void onPageSelected(int position) {
                        if (tv_number_indicator != null) {
                            tv_number_indicator.setText((position + 1) + "/" + MNImageBrowser.getImageList().size());
                        }
                        MNImageBrowser.getImageList().size();
                    }
                })
                .show(gallery);
    }

    /**
     * 保存图片
     *
     * @param url
     */
    public static void saveImageToGalleryByGlide(final String url, boolean isShowTip) {
        // Runs on the IO dispatcher because submit().get() blocks until Glide has finished
        // downloading and decoding.
        CTCoroutineScopeNew.instance.execute(Dispatcher.IO, new Runnable() {
            @Override
            public void run() {
                try {
                    Uri imageUri = Uri.parse(url);
                    String uri = imageUri.getScheme() + "://" + imageUri.getAuthority() + imageUri.getPath();
                    boolean isGif = uri.endsWith(".gif");
                    boolean isPng = uri.endsWith(".png");
                    if (!isGif) {
                        uri = url;
                    }

                    File file = AppFileManager.downImage;
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // The name is the MD5 of the URI plus an extension, so the same URI always
                    // maps to the same file; for example, a PNG URL becomes its hash followed by
                    // .png.
                    String fileName = EncryptUtils.getMD5(uri) + (isGif ? ".gif" : (isPng ? ".png" : ".jpg"));

                    File f = new File(file, fileName);
                    // The start toast appears only for a new file; an existing file is overwritten
                    // silently.
                    if (!f.exists()) {
                        ToastUtil.show("开始下载");
                    }

                    // asBitmap decodes to one Bitmap, which is then written out below as PNG at
                    // quality 100.
                    Bitmap bitmap = Glide.with(BaseApp.mContext)
                            .asBitmap()
                            .load(uri)
                            .submit()
                            .get();

                    // try-with-resources closes the stream even when compress throws.
                    try (FileOutputStream out = new FileOutputStream(f)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }

                    // Posted to the UI thread because notifyImageToGallery shows toasts and sends
                    // a broadcast.
                    RunUtils.runOnUiThread(() -> notifyImageToGallery(BaseApp.get(), f, isShowTip));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure lands here, whether in the download, the folder or the write,
                    // and gets one generic failure toast.
                    ToastUtil.show("保存失败");
                }
            }
        });
    }

    /**
     * 通知图库更新 (使文件立即生效）
     *
     * @param f
     * @param isShow
     */
    private static void notifyImageToGallery(Context context, File f, boolean isShow) {
        // Does nothing but toast when external storage is not mounted. A missing file reports
        // failure only when isShow is set; an existing file with isShow set gets a success toast
        // and notifySharedSuccess, and is then broadcast for scanning.
        if (checkSDCardAvailable()) {
            if (null == f || !f.exists()) {
                if (isShow) {
                    ToastUtil.show("下载图片失败");
                }
                return;
            } else {
                if (isShow) {
                    ToastUtil.show("保存图片成功");
                    notifySharedSuccess(BaseApp.mContext, f);
                }
            }
            try {
                Uri uri = Uri.fromFile(f);
                // The media-scanner broadcast with a file URI lets the gallery index the new file
                // at once.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(intent);

            } catch (Exception e) {
                // Broadcast errors are only printed, so callers never see them.
                e.printStackTrace();
            }
        } else {
            ToastUtil.show("SD卡未挂载");
        }
    }

    /**
     * 判断SDCard是否可用
     *
     * @return
     */
    public static boolean checkSDCardAvailable() {
        // True only for MEDIA_MOUNTED; a read-only mount counts as unavailable.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public static void notifySharedSuccess(Context context, File f) {
        // Returns early on a null context, a null file or a missing file. Otherwise builds an
        // ACTION_VIEW intent for the file as image/png with read and write grant flags and a
        // new-task flag.
        RunUtils.run(() -> {
            if (context == null || f == null || !f.exists()) {
                return;
            }
            context.getResources();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //判断是否是AndroidN以及更高的版本
            Uri contentUri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android N and above a content URI from FileProvider is used under the
                // authority package name plus .fileprovider; that provider must be declared, and
                // the file must sit inside its configured paths.
                contentUri = FileProvider.getUriForFile(BaseApp.mContext,
                        BaseApp.mContext.getApplicationInfo().packageName + ".fileprovider",
                        f);
            } else {
                contentUri = Uri.fromFile(f);
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(contentUri, "image/png");
        });
    }

    /**
     * Writes bmp as JPEG at quality 100 to downImage/fileName, replacing any existing file. On an
     * exception the partial file is deleted and a failure toast is shown. The return value is null
     * on every path.
     */
    public static String saveImageToGallery(Context context, Bitmap bmp, String fileName, boolean isShow) {
        File file = AppFileManager.downImage;
        if (!file.exists()) {
            file.mkdirs();
        }
        File imageFile = new File(file, fileName);
        imageFile.exists();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            if (isShow) {
                ToastUtil.show("保存图片成功");
                notifySharedSuccess(BaseApp.mContext, imageFile);
            }
        } catch (Exception e) {
            imageFile.delete();
            ToastUtil.show("下载图片失败");
        } finally {
            // Runs on both the success path and the failure path, so the stream is closed either
            // way.
            IOUtils.closeStream(fos);
        }
        // Called with isShow false, so it only triggers the scan. After a failed write the deleted
        // file makes it return quietly.
        notifyImageToGallery(context, imageFile, false);
        return null;
    }
}

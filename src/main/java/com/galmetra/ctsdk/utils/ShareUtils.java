/*
 * Shares pictures or a link to WeChat by launching its activities with explicit Intents. Every
 * picture is first written as a JPEG into the app's image cache and passed as a FileProvider
 * content URI with read permission granted. shareImgUIImg downloads on the IO dispatcher and
 * shares from the UI thread, while shareWxLinkImg saves its thumbnail on the calling thread. A
 * missing WeChat is caught in start and reported by toast.
 */
package com.galmetra.ctsdk.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.galmetra.ctlib.AppFileManager;
import com.galmetra.ctlib.common.executor.CTCoroutineScopeNew;
import com.galmetra.ctlib.common.executor.Dispatcher;
import com.galmetra.ctlib.common.util.ListUtils;
import com.galmetra.ctlib.common.util.RunUtils;
import com.galmetra.ctlib.common.util.ToastUtil;
import com.galmetra.ctsdk.entry.ShareInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Sharing to WeChat through its activities' Intents: images are saved to the app's image cache
 * first and handed over by their content address (FileProvider).
 */
public class ShareUtils {
    private static final String WECHAT = "com.tencent.mm";

    /** Downloads the images of shareInfo and shares them to a WeChat chat, with its text. */
    public static void shareImgUIImg(Context context, ShareInfo shareInfo) {
        // Nothing to share: returns without a toast.
        if (shareInfo == null || ListUtils.isEmpty(shareInfo.images)) {
            return;
        }
        CTCoroutineScopeNew.instance.execute(Dispatcher.IO, () -> {
            ArrayList<Uri> images = new ArrayList<>();
            try {
                for (String url : shareInfo.images) {
                    // A blocking download, which is fine here because this runs on the IO
                    // dispatcher. The application context ties the request to the app rather than
                    // to the caller's screen.
                    Bitmap bitmap = Glide.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
                    images.add(toFile(context, bitmap));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show("图片下载失败");
                // One failed image abandons the whole share; images already saved stay in the
                // cache.
                return;
            }
            RunUtils.runOnUiThread(() -> share(context, images, shareInfo.text));
        });
    }

    /** Shares the link url to a WeChat chat, with bitmap scaled to thumbHeight as its picture. */
    public static void shareWxLinkImg(Context context, int thumbHeight, Bitmap bitmap, String url) {
        // The width keeps the aspect ratio: a 400x200 bitmap with thumbHeight 100 gives 400 * 100
        // / 200 = 200. max(1, …) keeps both sides at least one pixel.
        int thumbWidth = Math.max(1, bitmap.getWidth() * thumbHeight / bitmap.getHeight());
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, thumbWidth, Math.max(1, thumbHeight), true);
        ArrayList<Uri> images = new ArrayList<>();
        try {
            images.add(toFile(context, thumb));
        } catch (IOException e) {
            ToastUtil.show("图片保存失败");
            return;
        }
        // Here the url travels as the share text beside the thumbnail.
        share(context, images, url);
    }

    /** Opens WeChat's QR code scanner. */
    public static void openWechatScan(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setComponent(new ComponentName(WECHAT, WECHAT + ".ui.LauncherUI"))
                .putExtra("LauncherUI.From.Scaner.Shortcut", true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(activity, intent);
    }

    private static Uri toFile(Context context, Bitmap bitmap) throws IOException {
        File file = new File(AppFileManager.imageCache, "share_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The authority is the package name plus .fileprovider, which must match a provider
        // declared in the app manifest.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    private static void share(Context context, ArrayList<Uri> images, String text) {
        // One image uses ACTION_SEND with a single EXTRA_STREAM; several use ACTION_SEND_MULTIPLE
        // with a list. The read grant lets WeChat open the content URIs, and NEW_TASK allows a
        // non-Activity context.
        Intent intent = new Intent(images.size() == 1 ? Intent.ACTION_SEND : Intent.ACTION_SEND_MULTIPLE)
                .setComponent(new ComponentName(WECHAT, WECHAT + ".ui.tools.ShareImgUI"))
                .setType("image/*")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (images.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, images.get(0));
        } else {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("请先安装微信");
        }
    }
}

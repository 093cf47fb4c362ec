/*
 * Resolves a per-app storage folder at startup and publishes six File fields that other classes
 * read, such as the crash folder that CrashCore uses. init must run before any of those fields is
 * read, because each one is null until then. The storage root chosen here also sets cacheMode,
 * which makeFileCanExecute reads later.
 */
package com.galmetra.ctlib;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.PermissionChecker;

import com.galmetra.ctlib.common.BaseApp;

import java.io.File;
import java.io.IOException;

public class AppFileManager {

    /**
     * appName is wrapped in separators, so for "demo" the external-root case resolves to the
     * external storage root plus /demo/, while the two cache-directory cases ignore appName. The
     * folders are passed to mkdirs parent first, so each child's parent exists before its mkdir
     * runs.
     */
    public static void init(Context mContext,String appName) {
        File f = initAppCacheFile(mContext, File.separator + appName + File.separator);
        imageCache = new File(f, "/cache/");
        downImage = new File(f, "/image/");
        downFile = new File(f, "/down/");
        // tempFile is only a path inside the cache folder; no file is created here.
        tempFile = new File(imageCache, "temp.jpg");
        logFile = new File(f,"/log/");
        crashFile = new File(f,"/crash/");
        mkdirs(f, downImage, downFile, imageCache,logFile,crashFile);
    }

    public static File imageCache;//缓存
    public static File downImage;//下载的图片
    public static File downFile;//下载的文件记录
    public static File tempFile;//临时文件
    public static File logFile;//日志文件
    public static File crashFile;//崩溃文件

    /**
     * Set by initAppCacheFile, and it stays 0 when no external storage is mounted and the internal
     * cache directory is used.
     */
    private static int cacheMode = 0;//0:当前没有定义，1:外部缓存目录，2:外部存储根目录

    private static File initAppCacheFile(Context mContext, String appName) {
        boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // This is the default when external storage is not mounted, and appName is not applied to
        // it.
        File f = mContext.getCacheDir();
        if (isSDPresent) {//采用外部缓存
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//4.4以下 直接使用外部存储根目录存放数据
                cacheMode = 2;
                f = new File(Environment.getExternalStorageDirectory(), appName);
            } else {
                if (hasWriteExternalStoragePermission(BaseApp.mContext)) {//有写外部存储权限时使用外部存储根目录
                    cacheMode = 2;
                    f = new File(Environment.getExternalStorageDirectory(), appName);
                }else{//无权限时使用应用的外部缓存目录
                    cacheMode = 1;
                    f = mContext.getExternalCacheDir();
                }
            }
        }
        return f;
    }

    /**
     * Creates only the folders that are missing, one level each with mkdir. Results are not
     * checked, so a folder that cannot be made is left absent.
     */
    private static void mkdirs(File... files) {
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (!files[i].exists()) {
                    files[i].mkdir();
                }
            }
        }
    }

    public static boolean hasWriteExternalStoragePermission(Context context) {
        return PermissionChecker.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") ==
                PermissionChecker.PERMISSION_GRANTED;
    }

    public static void makeFileCanExecute(String filePath){
        // The chmod runs only when data lives under the external storage root (mode 2). It waits
        // for the command to finish.
        if(cacheMode ==2){
            String[] command = {"chmod","777",filePath};
            ProcessBuilder builder = new ProcessBuilder(command);
            try {
                builder.start().waitFor();
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}

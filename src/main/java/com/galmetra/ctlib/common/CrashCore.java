/*
 * Records uncaught exceptions whose top stack frame belongs to a configured package as JSON files
 * in the crash folder, and reads those files back later. init must follow AppFileManager.init,
 * because getCrashDir copies the crash folder path into cacheDir, which saveLog and
 * getCrashLogFile both use. The handler is installed through the UI thread, and the previous
 * default handler is kept so that unrelated crashes still reach it. getCrashLog consumes the
 * stored files: each one is parsed and then deleted.
 */
package com.galmetra.ctlib.common;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galmetra.ctlib.AppFileManager;
import com.galmetra.ctlib.common.util.FSLogcat;
import com.galmetra.ctlib.common.util.RunUtils;
import com.galmetra.ctlib.entry.CrashInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class CrashCore implements Thread.UncaughtExceptionHandler{
    private static CrashCore instance;
    /**
     * The handler that was installed before this one. It is captured in init and is null until
     * that runs.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private String TAG = "CrashCore";
    private boolean canShutDown = false;
    private String filterPkg = "";
    private String cacheDir = "";

    /**
     * Created on the first call and reused after that; init installs this same object as the
     * default handler.
     */
    public static CrashCore instance() {
        if(instance == null) {
            instance = new CrashCore();
        }
        return instance;
    }

    /**
     * getCrashDir runs first, on the calling thread, so cacheDir is set before the handler swap is
     * handed to RunUtils.runOnUiThread.
     */
    public void init(){
        getCrashDir();
        RunUtils.runOnUiThread(()->{
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(instance);
            FSLogcat.d(TAG,"初始化完成");
        });
    }

    /**
     * An empty filterPkg makes handleException forward every exception without logging.
     * canShutDown kills the process after a log is written, and also after a main-thread crash has
     * been forwarded.
     */
    public void init(Context context,boolean canShutDown, String filterPkg) {
        this.canShutDown = canShutDown;
        this.filterPkg = filterPkg;
        init();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // True means forward to the saved default handler. Exceptions that were logged are not
        // forwarded, except on the main thread, whose looper they have ended.
        if (handleException(throwable)) {
            if(defaultHandler != null){
                defaultHandler.uncaughtException(thread, throwable);
                if(Looper.getMainLooper().getThread() == thread){
                    if(canShutDown){
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            }
        }
    }

    private boolean handleException(final Throwable throwable){
        throwable.printStackTrace();
        // Example: with filterPkg "com.galmetra" and a top frame in com.galmetra.ctlib.X, the log
        // is saved, and the method returns true on the main thread (forward) and false on a worker
        // thread (swallowed). Only the first frame is checked, so an exception thrown inside a
        // library that the package calls is forwarded without a log.
        if(!TextUtils.isEmpty(filterPkg)){
            if(throwable.getStackTrace().length > 0 && throwable.getStackTrace()[0].getClassName().contains(filterPkg)){
                saveLog(throwable);
                return Looper.getMainLooper().getThread() == Thread.currentThread();//已记录日志，主线程仍交给默认处理器
            }else{
                return true;//交给默认处理器处理
            }
        }
        return true;
    }

    private void saveLog(Throwable throwable){
        PrintWriter printWriter = null;
        // mainQuit requests a kill after the file is written, and it can stay set only for
        // main-thread crashes.
        boolean mainQuit = false;
        try {
            // The file name is the current millis followed by crash.log. If getCrashDir found no
            // folder, cacheDir is still empty and the path starts at the separator.
            printWriter = new PrintWriter(cacheDir+ File.separator+System.currentTimeMillis()+"crash.log");
            CrashInfo crashInfo = new CrashInfo();
            crashInfo.setTs(System.currentTimeMillis());
            crashInfo.setException(throwable.getClass().getName());
            crashInfo.setType("crash");
            StringBuilder content = new StringBuilder();
            content.append(throwable.toString()).append("\n");
            for (StackTraceElement stackTraceElement : throwable.getStackTrace()) {
                content.append("\tat ").append(stackTraceElement).append("\n");
                // Any native frame other than the reflective Method.invoke frame marks the crash
                // as one that should end the process.
                if(!stackTraceElement.toString().contains("java.lang.reflect.Method.invoke")) {
                    if (stackTraceElement.isNativeMethod()) {
                        mainQuit = true;
                    }
                }
            }
            if(Looper.getMainLooper().getThread() != Thread.currentThread()){//非主线程异常无需退出
                mainQuit = false;
            }
            crashInfo.setStack(content.toString());
            printWriter.print(new Gson().toJson(crashInfo));
            printWriter.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }finally {
            if(printWriter!=null) printWriter.close();
            // This runs even when the file could not be opened, so the process is still killed
            // when that is requested.
            if(mainQuit || canShutDown){
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    /** 获取存放本地异常日志的缓存基路径  */
    public String getCrashDir(){
        // Returns null when AppFileManager.init has not run or the folder was not created;
        // cacheDir then keeps its previous value.
        if(AppFileManager.crashFile != null && AppFileManager.crashFile.exists()){
            cacheDir = AppFileManager.crashFile.getAbsolutePath();
            return cacheDir;
        }else{
            return null;
        }
    }

    public File[] getCrashLogFile(){
        if(cacheDir != null){
            // listFiles gives null when the path is not a readable folder, and getCrashLog treats
            // that the same as an empty folder.
            return new File(cacheDir).listFiles();
        }else{
            return null;
        }
    }

    public ArrayList<CrashInfo> getCrashLog(){
        ArrayList<CrashInfo> crashInfos = new ArrayList<CrashInfo>();
        File[] files = getCrashLogFile();

        if(files!=null && files.length > 0){
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                if(file.exists()){
                    // fileToBean gives null on a read or parse failure. That null is still added
                    // to the list and the file is deleted either way, so a bad file is dropped
                    // after one attempt.
                    CrashInfo crashInfo = fileToBean(CrashInfo.class,file);
                    file.delete();
                    crashInfos.add(crashInfo);
                }
            }
        }

        return crashInfos;
    }

    /**
     * 文件转Bean
     * @param clazz 文件内容转Bean的Class
     * @param file 要读取的文件
     * @return 转换得到的Bean，失败时为null
     */
    public static <T> T fileToBean(Class<T> clazz,File file) {
        T bean = null;
        FileInputStream fis = null;
        try {
            if(file.exists()){
                fis = new FileInputStream(file);
                // Reads 1024-byte chunks and decodes all bytes together with the default charset.
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int len = -1;
                while ((len = fis.read(buffer)) !=-1) {
                    bytes.write(buffer, 0, len);
                }
                Gson gson = new Gson();
                bean = gson.fromJson(bytes.toString(),clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bean;
    }
}

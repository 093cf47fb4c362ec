/*
 * Loads images by URL through a disk cache under the app cache directory, keyed by a 16-character
 * slice of the URL's MD5. loadDrawable first decodes the cached file. On a miss it deletes the
 * file CacheStore recorded for the stream id, downloads the URL into the cache file and decodes
 * again; as a last resort it decodes the HTTP stream directly without caching. A successful file
 * decode records the path in CacheStore under the stream id. The async methods run loadDrawable on
 * a new thread per call and invoke callbacks on that thread; getInstance must first be given a
 * Context, which is used for the cache directory and resources.
 */
package com.dalteren.yunbao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @Description: 根据图片url下载drawable 并缓存
 */
public class ImgDownloadManager
{

    /**
     * Used by loadDrawableAsync, which calls exactly one of these methods per load on the worker
     * thread when a callback is given.
     */
    public interface DrawableCallback
    {
        void onDrawableLoaded(Drawable drawable);
        void onDrawableFailed(String url);
    };
    
    /**
     * Has no methods; loadDrawablesAsync casts a non-null callback to IconBatchCallback, so
     * callers pass that type.
     */
    public interface DrawablesCallback
    {
    };
    
    /**
     * Supplies the cache directory, resources and CacheStore access, and is set only when
     * getInstance creates the instance.
     */
    public Context context;
    public static ImgDownloadManager instance;
    
    /**
     * Lazily creates the single instance; any context passed on later calls is ignored.
     */
    public static ImgDownloadManager getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new ImgDownloadManager();   
            instance.context = context;
        }
        
        return instance;
    }

    // 数组转16进制并简单截取整体字符串的16位字符
    public static String md5Short(String plainText)
    {
        // Returns null when MD5 or UTF-8 is unavailable; loadDrawable then builds the file name
        // "null.png" by string concatenation.
        byte[] secretBytes = null;
        try
        {
            secretBytes = MessageDigest.getInstance("MD5").digest(plainText.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
            return null;
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return null;
        }

        StringBuilder md5code = new StringBuilder(secretBytes.length * 2);
        for (byte secretByte : secretBytes) {
            int value = 0xFF & secretByte;
            // Pads single-digit values so each byte gives exactly two hex characters, making the
            // full string 32 characters long.
            if (value < 16)
                md5code.append("0");
            md5code.append(Integer.toHexString(value));
        }

        // Keeps the middle 16 characters of the 32-character lowercase hex digest; for a digest
        // "0123456789abcdef0123456789abcdef" the result is "89abcdef01234567".
        return md5code.toString().substring(8, 24);
    }
    

    public Drawable loadDrawable(final String streamId, final String iconUrl) {


        Drawable drawable = null;


            String kid = md5Short(iconUrl); //取图片url地址的MD5的16字节摘要为kid
            // Cache files live at cacheDir/yunbao_cache/kid.png, so one URL always maps to the
            // same file whatever the stream id.
            String dirName = context.getCacheDir().getAbsolutePath()+"/yunbao_cache";
            String destDir = dirName+'/'+kid + ".png";
            
            // 1. 优先从本地缓存获取
            drawable = loadDrawableFromFile(streamId, destDir);
            
            //获取不到则重新下载
            if(drawable == null)
            {
                //删除旧的本地文件
                String  oldFilePath = (String) CacheStore.get(context, streamId, "null");// 由流水号得到的图片文件目录
                
                // "null" is the default CacheStore.get returns when nothing is stored; otherwise
                // the path stored for this stream id is removed, which may belong to an earlier
                // URL.
                if(oldFilePath != null && !oldFilePath.equals("null"))
                {
                    deleteFile(oldFilePath);
                }
                
                // 2. 远程下载图片
                BufferedOutputStream   out = null;
                BufferedInputStream    in = null;
             
                try 
                {
                    // 创建缓存目录
                    ensureFile(dirName,destDir);
                    
                  // Opening the stream truncates the file ensureFile prepared, and the HTTP body
                  // is then copied in 1 KB chunks.
                  out = new BufferedOutputStream(new FileOutputStream(destDir));
                  URL url = new URL(iconUrl);
                  HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                  conn.setDoInput(true);
                  conn.connect();
                  in = new BufferedInputStream(conn.getInputStream());
                  int length = 0;
                  byte[] buf = new byte[1024];
                  while( (length = in.read(buf)) != -1)
                  {
                    out.write(buf, 0, length);
                  }
                } 
                catch (Exception e) 
                {
                  // Any failure deletes the partly written file so it is not left in the cache.
                  e.printStackTrace();
                  Logger.w(true, "ImgDownloadManager", "donwloadDrawable failed : " + iconUrl);
                  // 下载失败需要删除文件
                  deleteFile(destDir);
                }
                finally
                {
                    try
                    {
                       // Closing out flushes its buffer to the file, which must happen before the
                       // decode that follows reads it.
                       if(in != null) { in.close(); } if(out != null) { out.close(); }
                    } catch (IOException e)
                    {
                       e.printStackTrace();
                    }
                }
                
                // 从新的文件中获取Drawable
                drawable = loadDrawableFromFile(streamId, destDir);
       
            }
            

            
            // 从远程地址获取
            if(drawable == null)
            {
                // Fallback when the file route failed: a second HTTP request is decoded straight
                // from the stream, so nothing is cached or recorded in CacheStore.
                URL url = null;
                try
                {
                   url = new URL(iconUrl);
                } catch (MalformedURLException e1)
                {
                   e1.printStackTrace();
                }
                
                if (url != null)
                {
                try
                {
                   HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                   conn.setDoInput(true);
                   conn.connect();
                   InputStream is = conn.getInputStream();
                   drawable = Drawable.createFromStream(is, md5Short(iconUrl)+".png");
                   is.close();
                } catch (IOException e)
                {
                   e.printStackTrace();
                   Logger.w(true, "ImgDownloadManager", "getRemoteDrawable failed : " + iconUrl);
                }
                }
            }
        
        // Null only when the cached file, the download-to-file route and the direct stream all
        // failed.
        return drawable;
    }

    /// 开启线程异步加载Drawable
    public void loadDrawableAsync(final String streamId, final String iconUrl, final DrawableCallback callback)
    {
        // Each call starts its own thread, and the callback runs on that thread, not the caller's.
        Thread loadThread = new Thread()
        {
            @Override
            public void run() 
            {
                super.run();
                Drawable drawable = loadDrawable(streamId, iconUrl);
                
                if(callback != null)
                {
                    // A null drawable is reported through onDrawableFailed with the URL; otherwise
                    // the drawable goes to onDrawableLoaded.
                    if(drawable == null)
                    {
                        callback.onDrawableFailed(iconUrl);
                    }
                    else
                    {
                        callback.onDrawableLoaded(drawable);
                    }
                }
            }
        };

        loadThread.start();
    }

    /// 开启线程异步加载一组Drawable
    public void loadDrawablesAsync(final String [] streamIds, final String[] iconUrls, final DrawablesCallback callback)
    {
        // Loads the URLs one at a time in order; streamIds is indexed by the same i, so it must be
        // at least as long as iconUrls.
        Thread loadThread = new Thread()
        {
            @Override
            public void run() 
            {
                super.run();
            
                Drawable[] drawables = new Drawable[iconUrls.length];
                
                for(int i = 0; i < iconUrls.length; i++)
                {
                    Drawable drawable = loadDrawable(streamIds[i], iconUrls[i]);
                    if(drawable != null)
                    {
                        drawables[i] = drawable;
                    }
                    else
                    {
                        // The first failure ends the batch: onDrawablesLoaded is not called, the
                        // error is logged under the controller's tag and its loading flag is
                        // cleared.
                        if(callback != null)
                        {
                            final IconBatchCallback iconBatchCallback = (IconBatchCallback)callback;
                            Logger.e(true, iconBatchCallback.batch.controller.tag, "download plugin icon failed !");
                            iconBatchCallback.batch.controller.loading = false;
                        }
                        
                        return;
                    }
                }
                
                if(callback != null)
                {
                    IconBatchCallback iconBatchCallback = (IconBatchCallback)callback;
                    // Reached only when every URL produced a drawable, so the array has no null
                    // entries.
                    iconBatchCallback.onDrawablesLoaded(drawables);
                }
                
            }
        };

        loadThread.start();
    }

    
    /// 删除文件
    public boolean deleteFile(String filename)
    {
        // Returns true only if the file existed and was removed; a missing file gives false
        // without logging, and do-while(false) lets break jump to the single return.
        boolean result = false;

        do
        {
            File dest = new File(filename);
            if (!dest.exists())
            {
                break;
            }

            if (!dest.delete())
            {
                Logger.w(true, "ImgDownloadManager", "delateFile failed : " + filename);
                break;
            }
            else
            {
                result = true;
            }
        } while (false);
        
        return result;
    }
    
    
    /**
     * Decodes the file at destDir into a BitmapDrawable, deleting any file that fails to read or
     * decode so the next load downloads it again; only a successful decode records destDir in
     * CacheStore under streamId.
     */
    public final Drawable loadDrawableFromFile(String streamId, String destDir) 
    {
        Drawable drawable = null;
        
        //缓存中有，直接返回相应的drawable对象
        File destDirFile = new File(destDir);
        
        if(!destDirFile.exists())
            return drawable;
        
        try (FileInputStream in = new FileInputStream(destDir))
        {

             Bitmap bitmap = BitmapFactory.decodeStream(in);
             // decodeStream gives null for data that is not a decodable image, such as an empty
             // file created by ensureFile.
             if (bitmap == null) {
                 deleteFile(destDir);
                 return drawable;
             }
             drawable = new BitmapDrawable(context.getResources(), bitmap);
        
        }catch (IOException e) 
        {
          e.printStackTrace();
          deleteFile(destDir);
          return drawable;
        }
        catch (Throwable t) {
          deleteFile(destDir);
          throw t;
        }

        // 将有效的本地文件记录到缓存中
        CacheStore.put(context, streamId, destDir);

        return drawable;
    }

    
    /**
     * Creates the single directory level with mkdir and an empty file when they are missing;
     * errors are only printed.
     */
    public final File ensureFile(String dirName,String destDir) 
    {
        try {
            File dir = new File(dirName);
            if (!dir.exists()) {
                dir.mkdir();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        File destFile = null;
        try {
            // 创建缓存文件
            destFile = new File(destDir);
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return destFile;
    }
}

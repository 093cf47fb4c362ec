package com.calsator.libs.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public class StringUtils {

    /**
     * Null, "" and text of only whitespace count as empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * Appends the query to the url with "?", or with "&" when the url has a query already.
     */
    public static String joinUrl(String url, String query) {
        if (isEmpty(query)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * First frame of the video at the url; null when it cannot be read.
     */
    public static Bitmap getVideoThumbnail(String videoUrl) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoUrl, new HashMap<String, String>());
            return retriever.getFrameAtTime();
        } finally {
            retriever.release();
        }
    }
}

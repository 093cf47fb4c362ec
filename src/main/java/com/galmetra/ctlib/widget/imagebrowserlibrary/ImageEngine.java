package com.galmetra.ctlib.widget.imagebrowserlibrary;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/** Loads one page's picture; progressView is shown until the engine hides it. */
public interface ImageEngine {
    void loadImage(Context context, String url, ImageView imageView, View progressView);
}

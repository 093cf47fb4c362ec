/*
 * Plain holder of one browser's settings, filled by MNImageBrowser's setters and read by
 * MNImageBrowserActivity. Defaults are portrait, no shade view, start page 0 and an empty list.
 */
package com.galmetra.ctlib.widget.imagebrowserlibrary.model;

import android.view.View;

import com.galmetra.ctlib.widget.imagebrowserlibrary.ImageEngine;
import com.galmetra.ctlib.widget.imagebrowserlibrary.listeners.OnClickListener;
import com.galmetra.ctlib.widget.imagebrowserlibrary.listeners.OnLongClickListener;
import com.galmetra.ctlib.widget.imagebrowserlibrary.listeners.OnPageChangeListener;

import java.util.ArrayList;

/** What one image browser shows and whom it tells. */
public class ImageBrowserConfig {

    public enum TransformType {Transform_Default}

    public enum IndicatorType {Indicator_Number}

    public enum ScreenOrientationType {ScreenOrientation_Portrait}

    public TransformType transformType = TransformType.Transform_Default;
    public IndicatorType indicatorType = IndicatorType.Indicator_Number;
    public boolean indicatorHide;
    public View customShadeView;
    /**
     * 0 means no custom progress layout; pages then get a detached placeholder view.
     */
    public int customProgressViewLayoutID;
    /**
     * Index into imageList of the page shown first.
     */
    public int currentPosition;
    public ImageEngine imageEngine;
    /**
     * Held by reference; its size is the browser's page count.
     */
    public ArrayList<String> imageList = new ArrayList<>();
    public ScreenOrientationType screenOrientationType = ScreenOrientationType.ScreenOrientation_Portrait;
    public OnClickListener onClickListener;
    public OnLongClickListener onLongClickListener;
    public OnPageChangeListener onPageChangeListener;
}

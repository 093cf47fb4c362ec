/*
 * Collects browser settings with chained setters into a private config; show then publishes it as
 * the static config and starts MNImageBrowserActivity, which reads it in onCreate. The activity
 * registers itself in currentActivity, and the static helpers reach the open screen through that
 * field. All setters must run before show.
 */
package com.galmetra.ctlib.widget.imagebrowserlibrary;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import com.galmetra.ctlib.widget.imagebrowserlibrary.listeners.OnClickListener;
import com.galmetra.ctlib.widget.imagebrowserlibrary.listeners.OnLongClickListener;
import com.galmetra.ctlib.widget.imagebrowserlibrary.listeners.OnPageChangeListener;
import com.galmetra.ctlib.widget.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;

/**
 * Full-screen image browser: built with {@link #with}, shown by {@link #show}; one browser at a time.
 */
public class MNImageBrowser {

    /**
     * Shared with the activity; each show replaces it, so an earlier browser's settings are gone
     * once another is shown.
     */
    static ImageBrowserConfig config = new ImageBrowserConfig();
    /**
     * Set by the activity in onCreate and cleared in its onDestroy; null when no browser is open.
     */
    static MNImageBrowserActivity currentActivity;

    private final FragmentActivity context;
    /**
     * Filled by the setters; it only becomes visible to the activity when show runs.
     */
    private final ImageBrowserConfig building = new ImageBrowserConfig();

    private MNImageBrowser(FragmentActivity context) {
        this.context = context;
    }

    public static MNImageBrowser with(FragmentActivity context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setTransformType(ImageBrowserConfig.TransformType type) {
        building.transformType = type;
        return this;
    }

    public MNImageBrowser setIndicatorType(ImageBrowserConfig.IndicatorType type) {
        building.indicatorType = type;
        return this;
    }

    public MNImageBrowser setIndicatorHide(boolean hide) {
        building.indicatorHide = hide;
        return this;
    }

    public MNImageBrowser setCustomShadeView(View view) {
        building.customShadeView = view;
        return this;
    }

    public MNImageBrowser setCustomProgressViewLayoutID(int layoutId) {
        building.customProgressViewLayoutID = layoutId;
        return this;
    }

    public MNImageBrowser setCurrentPosition(int position) {
        building.currentPosition = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine engine) {
        building.imageEngine = engine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> list) {
        // The list is kept by reference, not copied.
        building.imageList = list;
        return this;
    }

    public MNImageBrowser setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType type) {
        building.screenOrientationType = type;
        return this;
    }

    public MNImageBrowser setOnClickListener(OnClickListener listener) {
        building.onClickListener = listener;
        return this;
    }

    public MNImageBrowser setOnLongClickListener(OnLongClickListener listener) {
        building.onLongClickListener = listener;
        return this;
    }

    public MNImageBrowser setOnPageChangeListener(OnPageChangeListener listener) {
        building.onPageChangeListener = listener;
        return this;
    }

    /** Opens the browser, growing out of the view that was tapped. */
    public void show(View view) {
        // Must come before startActivity, since the activity reads the static config when it is
        // created.
        config = building;
        Intent intent = new Intent(context, MNImageBrowserActivity.class);
        // The opening animation scales up from the tapped view's bounds, from its top-left (0, 0)
        // to its full width and height.
        context.startActivity(intent, ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0,
                view.getWidth(), view.getHeight()).toBundle());
    }

    public static void finishImageBrowser() {
        if (currentActivity != null) currentActivity.finish();
    }

    public static FragmentActivity getCurrentActivity() {
        return currentActivity;
    }

    public static ImageView getCurrentImageView() {
        // Null when no browser is open or the current page has not been created.
        return currentActivity == null ? null : currentActivity.getCurrentImageView();
    }

    public static ArrayList<String> getImageList() {
        // The list of the last shown browser, or an empty list before any show.
        return config.imageList;
    }
}

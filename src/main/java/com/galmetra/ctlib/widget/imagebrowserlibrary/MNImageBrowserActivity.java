/*
 * Shows the pictures of the static browser config full screen: a ViewPager on black, with the
 * caller's shade view laid over it. Each page is built on demand from the image list, tagged with
 * its position, and handed to the image engine to load. Taps, long taps and page changes go to the
 * config's listeners. While alive, the activity registers itself with MNImageBrowser so outside
 * code can finish it or reach its current ImageView.
 */
package com.galmetra.ctlib.widget.imagebrowserlibrary;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmetra.ctlib.widget.imagebrowserlibrary.model.ImageBrowserConfig;

/** The browser's screen: one page per picture, the caller's shade view (its controls and "n/m" indicator) on top. */
public class MNImageBrowserActivity extends FragmentActivity {

    private ImageBrowserConfig config;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; a later show replaces the static config but not this reference.
        config = MNImageBrowser.config;
        MNImageBrowser.currentActivity = this;
        if (config.screenOrientationType == ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.customShadeView != null) {
            // A view can have only one parent, and the shade view may still sit in an earlier
            // browser's layout, so it is detached first.
            if (config.customShadeView.getParent() instanceof ViewGroup) {
                ((ViewGroup) config.customShadeView.getParent()).removeView(config.customShadeView);
            }
            root.addView(config.customShadeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setContentView(root);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return config.imageList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity comparison
                // suffices.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = createPage(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (config.onPageChangeListener != null) config.onPageChangeListener.onPageSelected(position);
            }
        });
        // false jumps straight to the start page without a scroll animation.
        viewPager.setCurrentItem(config.currentPosition, false);
    }

    private View createPage(int position) {
        String url = config.imageList.get(position);
        FrameLayout page = new FrameLayout(this);
        // The position tag is how getCurrentImageView finds this page again.
        page.setTag(position);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A detached placeholder when no custom layout is set, so the engine always gets a
        // non-null progress view to hide.
        View progressView = new View(this);
        if (config.customProgressViewLayoutID != 0) {
            progressView = LayoutInflater.from(this).inflate(config.customProgressViewLayoutID, page, false);
            page.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        imageView.setOnClickListener(v -> {
            if (config.onClickListener != null) config.onClickListener.onClick(this, imageView, position, url);
        });
        imageView.setOnLongClickListener(v -> {
            // Returning false leaves the long press unconsumed when no listener is set.
            if (config.onLongClickListener == null) return false;
            config.onLongClickListener.onLongClick(this, imageView, position, url);
            return true;
        });
        if (config.imageEngine != null) config.imageEngine.loadImage(this, url, imageView, progressView);
        return page;
    }

    ImageView getCurrentImageView() {
        View page = viewPager.findViewWithTag(viewPager.getCurrentItem());
        // Child 0 is the ImageView, since it is added to the page before the progress view.
        return page == null ? null : (ImageView) ((ViewGroup) page).getChildAt(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the field if it still points here, so a newer browser opened meanwhile stays
        // registered.
        if (MNImageBrowser.currentActivity == this) MNImageBrowser.currentActivity = null;
    }
}

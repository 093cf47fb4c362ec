package com.galmetra.ctsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmetra.ctsdk.R;

/**
 * Frame around a page: the children from the layout are the container; a progress spinner and a
 * retry view (shown when the page cannot load) lie over it. A tap on the retry view shows the
 * spinner and runs the repeat runnable.
 */
public class CTFrameView extends FrameLayout {
    private static final long DELAY = 500;

    private final ProgressBar progressView;
    private final TextView repeatView;
    private Runnable repeatRunnable;
    private Runnable pending;

    public CTFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressView = new ProgressBar(context);
        progressView.setVisibility(GONE);
        repeatView = new TextView(context);
        repeatView.setText(R.string.ct_sdk_retry);
        repeatView.setGravity(Gravity.CENTER);
        repeatView.setBackgroundColor(getResources().getColor(R.color.ct_color_F2F5F8));
        repeatView.setVisibility(GONE);
        repeatView.setOnClickListener(v -> {
            setProgressShown(true);
            if (repeatRunnable != null) {
                repeatRunnable.run();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(repeatView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setRepeatRunnable(Runnable repeatRunnable) {
        this.repeatRunnable = repeatRunnable;
    }

    public void setProgressShown(boolean shown) {
        cancelPending();
        progressView.setVisibility(shown ? VISIBLE : GONE);
        if (shown) {
            repeatView.setVisibility(GONE);
        }
    }

    public void setRepeatShown(boolean shown) {
        cancelPending();
        repeatView.setVisibility(shown ? VISIBLE : GONE);
        if (shown) {
            progressView.setVisibility(GONE);
        }
    }

    public void setContainerShown(boolean shown) {
        cancelPending();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != progressView && child != repeatView) {
                child.setVisibility(shown ? VISIBLE : GONE);
            }
        }
        if (shown) {
            progressView.setVisibility(GONE);
            repeatView.setVisibility(GONE);
        }
    }

    /** setRepeatShown after a short delay, unless another show comes first. */
    public void delayShowRepeat(boolean shown) {
        delay(() -> setRepeatShown(shown));
    }

    /** setContainerShown after a short delay, unless another show comes first. */
    public void delayShowContainer(boolean shown) {
        delay(() -> setContainerShown(shown));
    }

    private void delay(Runnable show) {
        cancelPending();
        pending = show;
        postDelayed(show, DELAY);
    }

    private void cancelPending() {
        if (pending != null) {
            removeCallbacks(pending);
            pending = null;
        }
    }
}

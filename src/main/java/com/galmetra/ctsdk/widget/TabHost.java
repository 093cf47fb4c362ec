package com.galmetra.ctsdk.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Bottom tab bar: one text spec (icon above its name) per tab, one of them checked.
 */
public class TabHost extends LinearLayout {

    /** Called when a spec is checked, with the newly checked tab and the one checked before. */
    public interface OnTabItemClickListener {
        void onTabItemClick(View v, int checked, int previous);
    }

    private static final ColorStateList TEXT_COLORS = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFF1E88E5, 0xFF8A8A8A});

    private OnTabItemClickListener listener;
    private int checked;

    public TabHost(Context context) {
        this(context, null);
    }

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** A tab whose icon is a drawable of the app (a state list for its checked look). */
    public void addTextSpec(String name, int icon, boolean needLogin) {
        addSpec(name).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }

    /** A tab whose icons are images at these addresses, one for checked and one for not. */
    public void addTextSpec(String name, String selectedIcon, String unselectedIcon, boolean needLogin) {
        addSpec(name).setTag(new String[]{selectedIcon, unselectedIcon});
    }

    private TextView addSpec(String name) {
        TextView spec = new TextView(getContext());
        spec.setText(name);
        spec.setGravity(Gravity.CENTER);
        spec.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        spec.setTextColor(TEXT_COLORS);
        spec.setOnClickListener(this::setSpecCheck);
        addView(spec, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return spec;
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        this.listener = listener;
    }

    /** Checks spec and tells the listener (also when spec was checked already). */
    public void setSpecCheck(View spec) {
        int position = indexOfChild(spec);
        if (position < 0) {
            return;
        }
        int previous = checked;
        checked = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView child = (TextView) getChildAt(i);
            child.setSelected(i == position);
            if (child.getTag() instanceof String[]) {
                loadIcon(child, ((String[]) child.getTag())[i == position ? 0 : 1]);
            }
        }
        if (listener != null) {
            listener.onTabItemClick(spec, position, previous);
        }
    }

    private void loadIcon(TextView spec, String url) {
        Glide.with(spec).load(url).into(new CustomViewTarget<TextView, Drawable>(spec) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, errorDrawable, null, null);
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                view.setCompoundDrawablesWithIntrinsicBounds(null, placeholder, null, null);
            }
        });
    }
}

package com.galmetra.ctlib.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down menu from a layout: a tap on one of its items (the layout's children with an id)
 * closes the menu and hands the item to the listener.
 */
public class MenuPopup extends PopupWindow {

    public MenuPopup(Activity activity, int layout, View.OnClickListener listener, OnDismissListener dismissListener) {
        super(LayoutInflater.from(activity).inflate(layout, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(dismissListener);
        ViewGroup menu = (ViewGroup) getContentView();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (item.getId() != View.NO_ID) {
                item.setOnClickListener(v -> {
                    dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                });
            }
        }
    }
}

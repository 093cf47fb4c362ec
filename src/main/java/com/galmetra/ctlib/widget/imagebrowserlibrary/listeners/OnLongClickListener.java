/*
 * Called on a long press on a picture; the browser then treats the press as consumed.
 */
package com.galmetra.ctlib.widget.imagebrowserlibrary.listeners;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

public interface OnLongClickListener {
    void onLongClick(FragmentActivity activity, ImageView view, int position, String imageURL);
}

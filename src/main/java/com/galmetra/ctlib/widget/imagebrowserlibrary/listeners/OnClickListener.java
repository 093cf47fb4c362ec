/*
 * Called on a tap on a picture, with the screen, its view, page index and address.
 */
package com.galmetra.ctlib.widget.imagebrowserlibrary.listeners;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

public interface OnClickListener {
    void onClick(FragmentActivity activity, ImageView view, int position, String imageURL);
}

/*
 * Called with the page index each time the browser selects another page.
 */
package com.galmetra.ctlib.widget.imagebrowserlibrary.listeners;

public interface OnPageChangeListener {
    void onPageSelected(int position);
}

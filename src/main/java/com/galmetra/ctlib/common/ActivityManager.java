/*
 * Keeps a process-wide list of activities through the single instance returned by get. The
 * ArrayList has no locking of its own.
 */
package com.galmetra.ctlib.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The app's live activities, in the order they were created. */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager get() {
        return instance;
    }

    public void add(Activity activity) {
        // Duplicates are not checked: adding the same activity twice stores it twice, and remove
        // drops only the first match.
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }
}

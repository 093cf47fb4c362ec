/*
 * Adds fragments through a single FragmentTransaction, which is committed with state loss allowed.
 */
package com.galmetra.ctlib.common.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {

    /** Adds fragment as the activity's whole content, tagged with its class name. */
    public static void addFragment(FragmentActivity activity, Fragment fragment) {
        // android.R.id.content is the activity's root content view. No back-stack entry is added
        // here.
        addFragment(activity.getSupportFragmentManager(), fragment, android.R.id.content, false,
                fragment.getClass().getName());
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, int containerId,
                                   boolean addToBackStack, String tag) {
        FragmentTransaction transaction = manager.beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) {
            // The tag also names the back-stack entry, so it can be popped by that name.
            transaction.addToBackStack(tag);
        }
        // The commit goes through even after the activity has saved its state, but then the change
        // can be lost when that state is restored.
        transaction.commitAllowingStateLoss();
    }
}

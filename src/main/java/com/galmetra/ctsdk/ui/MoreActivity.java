/*
 * Hosts a fragment chosen at run time. The static starters put the fragment class name into the
 * intent next to the caller's extras, and onCreate instantiates that class through the fragment
 * factory with all extras as its arguments.
 */
package com.galmetra.ctsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galmetra.ctlib.common.util.FragmentUtils;
import com.galmetra.ctlib.common.util.OperatListener;
import com.galmetra.ctlib.ui.BaseActivity;

/**
 * Shows one fragment, named by the starting intent, whose arguments are the intent's extras.
 * Back is handed to the fragment when it is an OperatListener (operation 5).
 */
public class MoreActivity extends BaseActivity {
    private static final String FRAGMENT = "more_fragment";

    private Fragment mFragment;

    public static void toActivity(Context context, Class<? extends Fragment> fragment, Bundle bundle) {
        Intent intent = intent(context, fragment, bundle);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toActivityforResult(FragmentActivity activity, Class<? extends Fragment> fragment, Bundle bundle, int requestCode) {
        activity.startActivityForResult(intent(activity, fragment, bundle), requestCode);
    }

    private static Intent intent(Context context, Class<? extends Fragment> fragment, Bundle bundle) {
        Intent intent = new Intent(context, MoreActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Put after the caller's extras, so a bundle entry under the same key is overwritten by
        // the class name.
        return intent.putExtra(FRAGMENT, fragment.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(FRAGMENT);
        // Reuses a fragment already held under the class name as tag, such as one restored after
        // recreation, instead of adding a second.
        mFragment = getSupportFragmentManager().findFragmentByTag(name);
        if (mFragment == null) {
            // The class needs a public no-argument constructor for the factory to build it.
            mFragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), name);
            mFragment.setArguments(getIntent().getExtras());
            FragmentUtils.addFragment(this, mFragment);
        }
    }

    @Override
    public void onBackPressed() {
        if (mFragment instanceof OperatListener) {
            ((OperatListener) mFragment).onOperate(5, null);
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Hosts the SDK's main screen in a single MainFragment built from the launching intent's extras.
 * On creation it pops any existing fragment back stack, adds that fragment and requests the
 * storage and camera permission groups. Back presses first ask the fragment to return to its first
 * tab when its currentTabHost is non-zero, and finish the activity otherwise.
 */
package com.galmetra.ctsdk.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.galmetra.ctlib.common.util.FragmentUtils;
import com.galmetra.ctlib.common.util.RunUtils;
import com.galmetra.ctlib.easypermission.EasyPermission;
import com.galmetra.ctlib.easypermission.GrantResult;
import com.galmetra.ctlib.easypermission.Permission;
import com.galmetra.ctlib.easypermission.PermissionRequestListener;
import com.galmetra.ctlib.ui.BaseActivity;
import com.galmetra.ctlib.widget.StatusBarUtil;
import com.galmetra.ctsdk.R;

import java.util.Map;

public class MainActivity extends BaseActivity {

    private MainFragment mMainFragment;

    @Override
    public void applyKitKatTranslucency() {
        // The block runs only on API levels from KITKAT up to but excluding LOLLIPOP; if the decor
        // view has no view with that id, nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Hide the fake status bar view on KitKat
            RunUtils.run(() -> {
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                View fakeStatusBarView = decorView.findViewById(StatusBarUtil.FAKE_STATUS_BAR_VIEW_ID);
                if (fakeStatusBarView != null) {
                    fakeStatusBarView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ct_sdk_activity_main);
        // Passing a null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry at once,
        // so the main fragment is added onto an empty stack.
        RunUtils.run(() -> {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        // The extras become the fragment's arguments; a later intent stored in onNewIntent does
        // not rebuild this fragment.
        mMainFragment = MainFragment.instance(getIntent().getExtras());
        FragmentUtils.addFragment(MainActivity.this, mMainFragment);

        // Neither callback acts on the result, so the screen loads whether or not the permissions
        // are granted.
        EasyPermission.with(this).addPermissions(Permission.Group.STORAGE, Permission.Group.CAMERA)
                .request(new PermissionRequestListener() {
                    @Override
                    public void onGrant(Map<String, GrantResult> grantResults) {

                    }

                    @Override
                    public void onCancel(String message) {

                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces what getIntent() returns, but the existing MainFragment keeps
        // the arguments it was created with.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // With a non-zero index, a true return from showMainFragment keeps the activity open. A
        // null fragment, index 0 or a false return finishes the activity.
        if (mMainFragment != null && mMainFragment.currentTabHost != 0) {
            if (mMainFragment.showMainFragment()) {
                return;
            }
        }
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

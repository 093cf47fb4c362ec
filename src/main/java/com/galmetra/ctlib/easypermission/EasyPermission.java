/*
 * Collects permissions through a builder and checks each against the current grant state. When
 * none is missing, the listener is called at once. Otherwise it registers a one-off launcher under
 * a unique key and launches the system prompt for the missing ones. The answers are merged into
 * the same result map, and the launcher unregisters itself when they arrive.
 */
package com.galmetra.ctlib.easypermission;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks for runtime permissions: granted ones are answered at once, the others are asked for through
 * the activity's result registry.
 */
public class EasyPermission {

    /**
     * A process-wide counter, so each registration key is unique (easy_permission_1,
     * easy_permission_2 and so on) while several launchers are alive.
     */
    private static final AtomicInteger requests = new AtomicInteger();
    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private EasyPermission(FragmentActivity activity) {
        this.activity = activity;
    }

    public static EasyPermission with(FragmentActivity activity) {
        return new EasyPermission(activity);
    }

    /**
     * Groups are flattened in order. A permission that appears in two groups is listed twice, and
     * its map entry is simply overwritten.
     */
    public EasyPermission addPermissions(String[]... groups) {
        for (String[] group : groups) {
            permissions.addAll(Arrays.asList(group));
        }
        return this;
    }

    public void request(PermissionRequestListener listener) {
        // LinkedHashMap keeps the order the permissions were asked in, in the map the listener
        // gets.
        Map<String, GrantResult> results = new LinkedHashMap<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, permission) == android.content.pm.PackageManager.PERMISSION_GRANTED;
            results.put(permission, granted ? GrantResult.GRANT : GrantResult.DENIED);
            if (!granted) missing.add(permission);
        }
        // With an empty permission list nothing is missing, so onGrant gets an empty map.
        if (missing.isEmpty()) {
            listener.onGrant(results);
            return;
        }
        // A one-element array lets the result callback reach its own launcher, which exists only
        // after register returns.
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // A launcher registered straight on the registry, without a lifecycle owner, is not
        // released on its own, so the callback unregisters it.
        launcher[0] = activity.getActivityResultRegistry().register("easy_permission_" + requests.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), granted -> {
                    // Unregistering first frees the key, so this callback runs only once per
                    // request.
                    launcher[0].unregister();
                    List<String> refused = new ArrayList<>();
                    for (String permission : missing) {
                        // A permission missing from the answer map counts as refused.
                        boolean ok = Boolean.TRUE.equals(granted.get(permission));
                        results.put(permission, ok ? GrantResult.GRANT : GrantResult.DENIED);
                        if (!ok) refused.add(permission);
                    }
                    if (refused.isEmpty()) {
                        listener.onGrant(results);
                    } else {
                        // The message lists the refused permissions, for example "refused:
                        // [android.permission.CAMERA]". The result map is not passed on.
                        listener.onCancel("refused: " + refused);
                    }
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }
}

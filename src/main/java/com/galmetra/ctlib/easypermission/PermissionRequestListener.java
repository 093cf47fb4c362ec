package com.galmetra.ctlib.easypermission;

import java.util.Map;

public interface PermissionRequestListener {
    /** Every permission asked for is granted. */
    void onGrant(Map<String, GrantResult> grantResults);

    /** At least one was refused. */
    void onCancel(String message);
}

/*
 * Permission groups for EasyPermission.addPermissions. The storage group asks for both read and
 * write access to external storage.
 */
package com.galmetra.ctlib.easypermission;

import android.Manifest;

public class Permission {

    public static class Group {
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        public static final String[] CAMERA = {Manifest.permission.CAMERA};
    }
}

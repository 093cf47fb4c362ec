/*
 * The outcome of one permission in a request: granted or denied.
 */
package com.galmetra.ctlib.easypermission;

public enum GrantResult {
    GRANT,
    DENIED
}

/*
 * A callback with no argument and no result.
 */
package com.galmetra.ctlib.common.util;

public interface Action0 {
    void call();
}

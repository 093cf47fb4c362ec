/*
 * A callback that takes one value of type T and returns nothing.
 */
package com.galmetra.ctlib.common.util;

public interface Action1<T> {
    void call(T t);
}

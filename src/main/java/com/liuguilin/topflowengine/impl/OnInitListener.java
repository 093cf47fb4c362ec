/*
 * Callbacks that end AdSdk.init: success, or failure with its ErrorMessage.
 */
package com.liuguilin.topflowengine.impl;

import com.liuguilin.topflowengine.entity.ErrorMessage;

/** Answer of AdSdk.init. */
public interface OnInitListener {

    void onSuccess();

    void onFail(ErrorMessage error);
}

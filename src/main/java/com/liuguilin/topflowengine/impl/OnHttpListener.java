package com.liuguilin.topflowengine.impl;

import com.liuguilin.topflowengine.entity.ErrorMessage;

/** Answer of a config request: the response text, or the failure. */
public interface OnHttpListener {

    void onSuccess(String response);

    void onFail(ErrorMessage error);
}

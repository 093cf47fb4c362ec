/*
 * Keeps the SuspensionController that owns a floating ball, as the object given to SuspensionView
 * as its click listener.
 */
package com.dalteren.yunbao;

import com.dalteren.yunbao.plugin.SuspensionView;

/**
 * 悬浮球点击转给所属的 SuspensionController
 */
public class SuspensionClickBridge implements SuspensionView.OnSuspensionViewClickListener {

    public final SuspensionController host;

    public SuspensionClickBridge(SuspensionController host) {
        this.host = host;
    }
}

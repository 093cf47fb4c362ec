package com.galmetra.ctlib.common.util;

import android.os.Bundle;

/**
 * An operation handed from the host activity to its fragment (5: back pressed).
 */
public interface OperatListener {
    void onOperate(int operate, Bundle data);
}

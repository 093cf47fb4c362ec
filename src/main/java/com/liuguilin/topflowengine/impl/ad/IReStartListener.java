package com.liuguilin.topflowengine.impl.ad;

/** Called by a network whose load failed, so that the next network is tried. */
public interface IReStartListener {

    void onReStart();
}

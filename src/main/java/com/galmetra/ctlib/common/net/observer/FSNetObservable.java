package com.galmetra.ctlib.common.net.observer;

import android.content.Context;

import java.util.Observable;

/**
 * Hands each network state FSNetMonitor sends to every FSNetObserver added.
 */
public class FSNetObservable extends Observable {

    public FSNetObservable(Context context) {
    }

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}

/*
 * Adapts java.util.Observer to a typed callback: update casts the pushed object to NetAction and
 * passes it to onNetChange. NetAction is an immutable snapshot of the availability, Wi-Fi and
 * unmetered flags with value equality.
 */
package com.galmetra.ctlib.common.net.observer;

import java.util.Observable;
import java.util.Observer;

/**
 * Receives network state changes from FSNetMonitor.
 */
public abstract class FSNetObserver implements Observer {

    public abstract void onNetChange(NetAction action);

    @Override
    public void update(Observable observable, Object data) {
        // Data that is not a NetAction throws ClassCastException here; null passes through as a
        // null action.
        onNetChange((NetAction) data);
    }

    public static class NetAction {
        private final boolean isAvailable;
        private final boolean isWifi;
        private final boolean isUnmetered;

        public NetAction(boolean isAvailable, boolean isWifi, boolean isUnmetered) {
            this.isAvailable = isAvailable;
            this.isWifi = isWifi;
            this.isUnmetered = isUnmetered;
        }

        public boolean isAvailable() {
            return isAvailable;
        }

        public boolean isWifi() {
            return isWifi;
        }

        @Override
        public boolean equals(Object o) {
            // instanceof also rejects null, so equals(null) is false.
            if (!(o instanceof NetAction)) return false;
            NetAction a = (NetAction) o;
            return isAvailable == a.isAvailable && isWifi == a.isWifi && isUnmetered == a.isUnmetered;
        }

        @Override
        public int hashCode() {
            // Packs the three flags into separate bits, so the eight combinations give hash codes
            // 0 to 7. For example, available and Wi-Fi but metered gives 4 + 2 = 6.
            return (isAvailable ? 4 : 0) + (isWifi ? 2 : 0) + (isUnmetered ? 1 : 0);
        }
    }
}

/*
 * Connectivity-change receiver, created lazily as a single shared instance. After init registers
 * it, each broadcast is reduced to a NetAction for the active network and sent to observers. A
 * NetAction is sent only when it differs from the last one sent. Call init first: delObserver and
 * destory use dispatcher and context directly, while addObserver does nothing before init.
 */
package com.galmetra.ctlib.common.net.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galmetra.ctlib.common.util.FSDevice;
import com.galmetra.ctlib.common.util.FSLogcat;

public class FSNetMonitor extends BroadcastReceiver {

  private FSNetObservable dispatcher = null;

  private static final String TAG = "NetMonitor";

  /**
   * 最后一次网络状态
   */
  private FSNetObserver.NetAction lastNetAction;

  private static FSNetMonitor instance;

  private Context context;

  public static FSNetMonitor getInstance() {

    if (instance == null)
      instance = new FSNetMonitor();

    return instance;

  }

  public void init(Context context) {
    this.context = context;
    dispatcher = new FSNetObservable(context);
    final IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    context.registerReceiver(this, filter);

  }

  public void addObserver(FSNetObserver observer) {

    if (dispatcher != null) {
      dispatcher.addObserver(observer);
    }
  }

  public void delObserver(FSNetObserver observer) {

    dispatcher.deleteObserver(observer);

  }

  @Override
  public void onReceive(Context context, Intent intent) {

    notifyNetState(context);
  }

  /**
   * Maps network state to NetAction flags. No network, or an unavailable one, gives all false.
   * Wi-Fi gives all true. Any other type gives only the first flag true.
   */
  private void notifyNetState(Context context) {

    try {
      FSNetObserver.NetAction netAction = null;
      NetworkInfo info = FSDevice.Network.getCurrentActiveNetwork(context);
      if (info == null)
        netAction = new FSNetObserver.NetAction(false, false, false);
      else if (!info.isAvailable())
        netAction = new FSNetObserver.NetAction(false, false, false);
      else if (info.getType() == ConnectivityManager.TYPE_WIFI)
        netAction = new FSNetObserver.NetAction(true, true, true);
      else
        netAction = new FSNetObserver.NetAction(true, false, false);

      // Repeated broadcasts with an unchanged state are dropped here, so observers see only
      // transitions.
      if (!netAction.equals(lastNetAction)) {
        lastNetAction = netAction;
        dispatcher.notifyObservers(netAction);
      }
    } catch (Exception ex) {
      // Any failure, including a call before init leaves dispatcher null, is only logged;
      // observers are not told.
      FSLogcat.e(TAG, ex.getMessage());
    }
  }

  /**
   * 释放资源
   */
  public void destory() {
    // Observers are cleared before the receiver is unregistered; context is the one kept from
    // init.
    dispatcher.deleteObservers();
    context.unregisterReceiver(this);
  }

}

/*
 * Logs whether a network is connected each time a connectivity broadcast arrives. It keeps no
 * state and changes nothing, so the log line is its only effect.
 */
package com.walk.app.core.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Registered by MainActivity for connectivity changes while it lives; it logs the new state.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active; the check logs that as false
        // instead of throwing.
        NetworkInfo info = manager.getActiveNetworkInfo();
        Log.d("TAG", "onReceive: network connected " + (info != null && info.isConnected()));
    }
}

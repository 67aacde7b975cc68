/*
 * Turns each received broadcast into one of two app-defined broadcasts, "no connect" or "has
 * connect", depending on whether the connectivity service reports an active network, and keeps the
 * last received context.
 */
package com.telneno.thaitvplusonline.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Any non-null active network counts as connected, without checking its connected state.
        if (null == activeNetwork) {
            context.sendBroadcast(new Intent("network.change.no.connect"));
        } else {
            context.sendBroadcast(new Intent("network.change.has.connect"));
        }
    }
}

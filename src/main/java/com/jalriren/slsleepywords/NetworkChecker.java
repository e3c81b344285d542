/*
 * Reports whether the Wi-Fi or mobile network is connected, using the context given at
 * construction; any exception during the check is logged and reported as offline.
 */
package com.jalriren.slsleepywords;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkChecker {
    private Context context;
    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // If either NetworkInfo is null, the call throws and the catch turns the result into
            // false.
            return wifi.isConnected() || mobile.isConnected();

        } catch (Exception e) {
            Log.e("Network Check", Log.getStackTraceString(e));
        }

        return false;
    }
}

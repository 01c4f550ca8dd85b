/*
 * Requests one network with a default NetworkRequest and keeps two flags that MainActivity reads
 * on demand through isAvailable and isWifi, for example from the "getNetwork" interface. onLost
 * and onCapabilitiesChanged also push the flags to onNetworkStatusChanged; onAvailable only
 * updates them.
 */
package com.talratra.g1;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

/**
 * Tracks whether any network is usable and whether it is Wi-Fi or Ethernet. It pushes changes to
 * the activity from the connectivity callback thread until release().
 */
public class NetworkManager {

    private ConnectivityManager netMgr;
    private ConnectivityManager.NetworkCallback callback;
    /**
     * volatile because the connectivity callbacks write these flags while activity code reads
     * them.
     */
    private volatile boolean availabel;
    private volatile boolean wifi;

    public NetworkManager(MainActivity act) {
        netMgr = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager no callback is registered and both flags stay false.
        if (netMgr == null) return;
        // The callback is kept in a field so that release can unregister it.
        netMgr.requestNetwork(new NetworkRequest.Builder().build(), callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                availabel = true;
                NetworkCapabilities nc = netMgr.getNetworkCapabilities(network);
                if (nc != null) {
                    // If no capabilities are returned, wifi keeps its previous value.
                    wifi = hasWiFiTransport(nc);
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                availabel = false;
                // wifi keeps its last value here, so the activity learns which transport was lost.
                act.onNetworkStatusChanged(false, wifi);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // A network counts as available only once it is validated, so a connection that
                // has not passed validation reports false.
                availabel = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                wifi = hasWiFiTransport(networkCapabilities);
                act.onNetworkStatusChanged(availabel, wifi);
            }
        });
    }

    // Ethernet is treated the same as Wi-Fi
    private boolean hasWiFiTransport(NetworkCapabilities nc) {
        return  nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
    }

    /**
     * Stops the callbacks to the activity, which is being destroyed.
     */
    public void release() {
        if (callback != null) netMgr.unregisterNetworkCallback(callback);
    }

    public boolean isAvailable() {
        return availabel;
    }

    public boolean isWifi() {
        return wifi;
    }
}

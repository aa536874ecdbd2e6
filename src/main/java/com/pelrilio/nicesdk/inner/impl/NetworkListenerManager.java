/*
 * Singleton that relays banner events from every adapter to one registered NetworkListener. Each
 * event is dropped while no handler is registered.
 */
package com.pelrilio.nicesdk.inner.impl;

import com.pelrilio.nicesdk.NetworkListener;

public class NetworkListenerManager implements NetworkListener{
    private static NetworkListenerManager instace;
    private NetworkListener handler;

    private NetworkListenerManager(){}

    public static NetworkListenerManager getInstace(){
        if (instace == null) instace = new NetworkListenerManager();
        return instace;
    }

    /**
     * Replaces any earlier handler, so only the last registered one receives events. Passing null
     * silences them.
     */
    public void registerNetworkListener(NetworkListener handler){
        this.handler = handler;
    }


    @Override
    public void onBannerLoadSucceeded(int network) {
        if (handler!=null) handler.onBannerLoadSucceeded(network);
    }

    @Override
    public void onBannerLoadFailed(int network) {
        if (handler!=null) handler.onBannerLoadFailed(network);
    }

    @Override
    public void onBannerDisplayed(int network) {
        if (handler!=null) handler.onBannerDisplayed(network);
    }

    @Override
    public void onBannerClicked(int network) {
        if (handler!=null) handler.onBannerClicked(network);
    }
}

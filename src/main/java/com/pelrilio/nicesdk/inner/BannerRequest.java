/*
 * Runs on its own thread and rotates the visible banner among ad networks until it is deactivated.
 * Each pass builds a weighted list in which every network holding a loaded banner appears once per
 * unit of its weight, then picks one entry at random. If the pick differs from the banner already
 * shown, the old one is hidden and the new one shown. The loop then sleeps, for a long time after
 * a pick and briefly when nothing was ready.
 */
package com.pelrilio.nicesdk.inner;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BannerRequest implements Runnable {
    Map<Integer, Network> networks;
    private Map<Integer, Integer> currentWeights;
    private Network currentNetwork;

    public BannerRequest(Map<Integer, Network> networks, Map<Integer,Integer> currentWeights){
        this.currentWeights = currentWeights;
        this.networks = networks;
    }

    /**
     * Volatile so that setActive(false) called from another thread is seen at the next check of
     * the loop condition.
     */
    private volatile boolean active = true;
    @Override
    public void run() {
        while(active) {
            List<Network> bannerList = new ArrayList<Network>();
            try {
                log("request iteration");
                // each network with a loaded banner is added as many times as its weight
                for(Integer key: networks.keySet()){
                    Network network = networks.get(key);
                    log("select network " + key);
                    if (network.isContainBanner()) {
                        log("network has a banner");
                        // Weights are looked up by network type, not by the map key. With weights
                        // {1:3, 2:1} and both networks loaded, the list holds 4 entries, so type 1
                        // is picked with probability 3/4. A missing weight throws on unboxing,
                        // which the catch below absorbs.
                        for (int i = 0; i < currentWeights.get(network.getType()); i++) {
                            bannerList.add(network);
                        }
                    }
                }

                if (bannerList.size() > 0) {
                    int position = new Random(System.currentTimeMillis()).nextInt(bannerList.size());
                    Network network = bannerList.get(position);
                    // When the same network is drawn again, nothing is hidden or re-shown.
                    if (!network.equals(currentNetwork)) {
                        if (currentNetwork != null){
                            log("hide current banner");
                            currentNetwork.hideBanner();
                        }

                        log("show new banner");
                        network.showBanner();

                        currentNetwork = network;
                    }
                }
            }catch (Exception e){
                log("ERROR " + e.toString());
                StackTraceElement[] stackTraceElements = e.getStackTrace();
                for (StackTraceElement stackTraceElement: stackTraceElements){
                    Log.d("[NICE]", stackTraceElement.toString());
                }
            }
            try {
                // 30000 ms after a banner was available, 500 ms while none is loaded, so newly
                // loaded banners are picked up quickly.
                int sleep = (bannerList.size() > 0)? 30000 : 500;
                log("sleep 3 sec");
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        log("request thread go to warp");
    }

    private void log( String message){
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}

/*
 * Adapts InMobi banners to Network. initBanner reads the account key (parameter 2) and placement
 * id (parameter 3) from shared storage, initialises the SDK and adds a full-size banner view to
 * the layout; startBanner then loads an ad. Listener callbacks set the containBanner flag that the
 * rotation loop polls, and forward load, display and click events with type 2. showBanner raises
 * the view on the UI thread, while stopBanner and hideBanner only log.
 */
package com.pelrilio.nicesdk.inner.impl;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;
import com.pelrilio.nicesdk.inner.Network;
import com.pelrilio.nicesdk.inner.NetworkParametersStorage;

import java.util.Map;

public class InMobiNetwork implements Network {
    private Activity activity;
    private boolean initialized = false;
    private boolean started = false;
    private boolean containBanner = false;

    private final NetworkParametersStorage parametersStorage;
    private final NetworkListenerManager listenerManager;
    private InMobiBanner imbanner;

    public InMobiNetwork(Activity activity){
        this.activity = activity;
        parametersStorage = NetworkParametersStorage.getInstance();
        listenerManager = NetworkListenerManager.getInstace();
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void initBanner(RelativeLayout layout) {
        try {
            String pid = parametersStorage.getParameter(3);
            String key = parametersStorage.getParameter(2);
            // If either value is empty, setup is silently skipped and initialized stays false.
            if(!"".equals(pid) && !"".equals(key)) {
                log(key);
                InMobiSdk.init(activity, key);
                InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
                // A non-numeric placement id makes parseLong throw, which the catch turns into
                // initialized = false.
                imbanner = new InMobiBanner(activity, Long.parseLong(pid));
                imbanner.setListener(bannerAdListener);
                layout.addView(imbanner, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                imbanner.setVisibility(View.VISIBLE);
                initialized = true;
                log("inmobi banner init ok");
            }
        }catch (Exception e){
            initialized = false;
        }

    }

    @Override
    public void startBanner() {
        // Requires a successful initBanner; otherwise imbanner is null.
        imbanner.load();
        started = true;
        log("inmobi start banner");
    }

    @Override
    public void stopBanner() {

        log("inmobi stop banner");
    }

    @Override
    public void showBanner() {
        log("inmobi show banner");
        // showBanner is called from the rotation thread, so the view change is posted to the UI
        // thread. bringToFront places this view above sibling views such as other networks'
        // containers in the same layout.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                imbanner.bringToFront();
            }
        });
    }

    @Override
    public void hideBanner() {
        log("inmobi hide banner");
    }

    @Override
    public boolean isContainBanner() {
        return containBanner;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public int getType() {
        // Type 2 is the key into the rotation weights and the id reported to the listener.
        return 2;
    }

    private InMobiBanner.BannerAdListener bannerAdListener = new InMobiBanner.BannerAdListener() {
        @Override
        public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
            log("inmobi load banner ok");
            // Makes this network eligible in the next rotation pass.
            containBanner = true;
            listenerManager.onBannerLoadSucceeded(getType());
        }

        @Override
        public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
            log("inmobi load failed " + inMobiAdRequestStatus.getStatusCode() + " " + inMobiAdRequestStatus.getMessage());
            // Takes the network out of rotation until a later load succeeds.
            containBanner = false;
            listenerManager.onBannerLoadFailed(getType());
        }

        @Override
        public void onAdDisplayed(InMobiBanner inMobiBanner) {
            log("inmobi ad displayed");
            listenerManager.onBannerDisplayed(getType());
        }

        @Override
        public void onAdDismissed(InMobiBanner inMobiBanner) {
            log("inmobi ad dismissed");
        }

        @Override
        public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            log("inmobi ad iteration");
            listenerManager.onBannerClicked(getType());
        }

        @Override
        public void onUserLeftApplication(InMobiBanner inMobiBanner) {
            log("inmobi user left application");
        }

        @Override
        public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            log("inmobi ad reward action completed");
        }
    };

    private void log(String message){
    }
}

/*
 * Adapts Millennial Media inline ads to Network. initBanner needs parameter 1 as the ad placement
 * id, initialises the SDK and creates the ad inside its own FrameLayout added to the host layout.
 * startBanner then attaches the listener and requests an ad with the stored refresh interval and
 * size. Request callbacks toggle containBanner for the rotation loop and forward events with type
 * 1. showBanner raises the container and reports a display itself.
 */
package com.pelrilio.nicesdk.inner.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.millennialmedia.InlineAd;
import com.millennialmedia.MMException;
import com.millennialmedia.MMSDK;
import com.pelrilio.nicesdk.inner.Network;
import com.pelrilio.nicesdk.inner.NetworkParametersStorage;

import java.util.HashMap;
import java.util.Map;

public class MMediaNetwork implements Network {
    /**
     * Maps the stored size codes 0 to 5 to SDK sizes. Any other code looks up null.
     */
    private static Map<Integer, InlineAd.AdSize> bannerSizeMap;
    private final Activity activity;
    private final NetworkParametersStorage parametersStorage;
    private final NetworkListenerManager listenerManager;
    private InlineAd banner;
    /**
     * Dedicated container for the ad, so the whole ad can be brought in front of other networks'
     * views.
     */
    private ViewGroup buffer;
    private boolean initialized = false;
    private boolean started = false;
    private boolean containBanner= false;

    static {
        bannerSizeMap = new HashMap<Integer, InlineAd.AdSize>();
        bannerSizeMap.put(0, InlineAd.AdSize.SMART_BANNER);
        bannerSizeMap.put(1, InlineAd.AdSize.BANNER);
        bannerSizeMap.put(2, InlineAd.AdSize.FULL_BANNER);
        bannerSizeMap.put(3, InlineAd.AdSize.LARGE_BANNER);
        bannerSizeMap.put(4, InlineAd.AdSize.LEADERBOARD);
        bannerSizeMap.put(5, InlineAd.AdSize.MEDIUM_RECTANGLE);
    }

    public MMediaNetwork(Activity activity) {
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
            String apid = parametersStorage.getParameter(1);
            // An empty id skips setup and leaves initialized false.
            if ("".equals(apid)) return;
            MMSDK.initialize(activity);
            initBufferView(layout);
            banner = InlineAd.createInstance(apid, buffer);
            initialized = true;
            log("mmedia init banner");
        } catch (MMException e) {
            initialized = false;
        }
    }

    private void initBufferView(RelativeLayout layout) {
        buffer = new FrameLayout(layout.getContext());
        buffer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        buffer.setVisibility(View.VISIBLE);
        layout.addView(buffer);
    }

    private void log(String log){
    }

    @Override
    public void startBanner() {
        // Does nothing but log when initBanner failed, and started stays false.
        if (banner != null) {
            banner.setRefreshInterval(parametersStorage.getBannerRefreshInterval());
            banner.setListener(inlineListener);

            // A size code outside 0–5 passes a null size to the request.
            InlineAd.InlineAdMetadata adMetaData = new InlineAd.InlineAdMetadata()
                    .setAdSize(bannerSizeMap.get(parametersStorage.getBannerSize()));

            banner.request(adMetaData);
            started = true;
        }
        log("mmedia start banner");
    }

    @Override
    public void stopBanner() {
        if (banner != null) {
            // The abort outcome is ignored, and started is cleared whatever happens.
            banner.abort(new InlineAd.InlineAbortListener() {
                @Override
                public void onAborted(InlineAd inlineAd) {

                }
                @Override
                public void onAbortFailed(InlineAd inlineAd) {

                }
            });
        }
        started = false;
    }

    @Override
    public void showBanner() {
        log("mmedia show banner");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // Needs the buffer created by initBanner.
                buffer.bringToFront();
            }
        });
        // The display event is reported when this network is selected, not from an SDK callback.
        listenerManager.onBannerDisplayed(getType());
    }

    @Override
    public void hideBanner() {
        log("mmedia hide banner");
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
        return 1;
    }

    /**
     * Attached to the ad in startBanner.
     */
    private InlineAd.InlineListener inlineListener = new InlineAd.InlineListener() {
        @Override
        public void onRequestSucceeded(InlineAd inlineAd) {
            log("mmedia got a banner!");
            containBanner = true;
            listenerManager.onBannerLoadSucceeded(getType());
        }

        @Override
        public void onRequestFailed(InlineAd inlineAd, InlineAd.InlineErrorStatus inlineErrorStatus) {
            log("mmedia failed banner!");
            log(inlineErrorStatus.toString());
            containBanner=false;
            listenerManager.onBannerLoadFailed(getType());
        }

        @Override
        public void onClicked(InlineAd inlineAd) {
            log("mmedia click banner");
            listenerManager.onBannerClicked(getType());
        }

        @Override
        public void onResize(InlineAd inlineAd, int width, int height) {
            log("mmedia resize banner");

        }

        @Override
        public void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize) {
            log("mmedia resized banner");

        }

        @Override
        public void onExpanded(InlineAd inlineAd) {
            log("mmedia expanded banner");

        }

        @Override
        public void onCollapsed(InlineAd inlineAd) {
            log("mmedia collapsed banner");
        }

        @Override
        public void onAdLeftApplication(InlineAd inlineAd) {
            log("mmedia left app detected");
        }
    };

    /**
     * Equality depends only on class and type. Since getType always returns 1, any two
     * MMediaNetwork instances are equal, which the rotation loop relies on to skip re-showing.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MMediaNetwork that = (MMediaNetwork) o;
        return (getType()==that.getType());
    }

    @Override
    public int hashCode() {
        return getType();
    }
}

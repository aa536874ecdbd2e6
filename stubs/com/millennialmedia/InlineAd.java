// Stand-in for the Millennial Media ad SDK's inline ad: when the device is online a request puts a
// solid placeholder of the asked size into the container, answering on the main thread as the SDK
// does, and asks again after each refresh interval until aborted.
package com.millennialmedia;

import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class InlineAd {
    public enum AdSize {
        SMART_BANNER(ViewGroup.LayoutParams.MATCH_PARENT, 50), BANNER(320, 50), FULL_BANNER(468, 60),
        LARGE_BANNER(320, 100), LEADERBOARD(728, 90), MEDIUM_RECTANGLE(300, 250);

        final int width;
        final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class InlineAdMetadata {
        private AdSize adSize;

        public InlineAdMetadata setAdSize(AdSize adSize) {
            this.adSize = adSize;
            return this;
        }
    }

    public static class InlineErrorStatus {
        private final String description;

        InlineErrorStatus(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return "InlineErrorStatus: " + description;
        }
    }

    public interface InlineListener {
        void onRequestSucceeded(InlineAd inlineAd);
        void onRequestFailed(InlineAd inlineAd, InlineErrorStatus errorStatus);
        void onClicked(InlineAd inlineAd);
        void onResize(InlineAd inlineAd, int width, int height);
        void onResized(InlineAd inlineAd, int width, int height, boolean toOriginalSize);
        void onExpanded(InlineAd inlineAd);
        void onCollapsed(InlineAd inlineAd);
        void onAdLeftApplication(InlineAd inlineAd);
    }

    public interface InlineAbortListener {
        void onAborted(InlineAd inlineAd);
        void onAbortFailed(InlineAd inlineAd);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewGroup container;
    private InlineListener listener;
    private int refreshInterval;
    private Runnable pending;

    private InlineAd(ViewGroup container) {
        this.container = container;
    }

    /**
     * The placement id is ignored here, so every id gets the same ad; the Millennial Media SDK
     * uses it to pick the ad space that is served.
     */
    public static InlineAd createInstance(String placementId, ViewGroup container) throws MMException {
        if (!MMSDK.isInitialized()) throw new MMException("SDK not initialised");
        if (container == null) throw new MMException("no container");
        return new InlineAd(container);
    }

    public void setRefreshInterval(int refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public void setListener(InlineListener listener) {
        this.listener = listener;
    }

    public void request(InlineAdMetadata metadata) {
        handler.removeCallbacks(pending);
        pending = () -> answer(metadata);
        handler.post(pending);
    }

    /**
     * Builds a solid coloured view locally instead of requesting an ad from Millennial Media's
     * servers, so the only possible failures are no connection or a missing size.
     */
    private void answer(InlineAdMetadata metadata) {
        NetworkInfo info = ((ConnectivityManager) container.getContext()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            listener.onRequestFailed(this, new InlineErrorStatus("no network connection"));
        } else if (metadata.adSize == null) {
            listener.onRequestFailed(this, new InlineErrorStatus("no ad size"));
        } else {
            float density = container.getResources().getDisplayMetrics().density;
            AdSize size = metadata.adSize;
            View ad = new View(container.getContext());
            ad.setBackgroundColor(Color.rgb(0xE0, 0x6C, 0x00));
            ad.setOnClickListener(view -> listener.onClicked(this));
            container.removeAllViews();
            container.addView(ad, size.width < 0 ? size.width : Math.round(size.width * density),
                    Math.round(size.height * density));
            listener.onRequestSucceeded(this);
        }
        if (refreshInterval > 0) handler.postDelayed(pending, refreshInterval);
        else pending = null;
    }

    public void abort(InlineAbortListener abortListener) {
        if (pending == null) {
            abortListener.onAbortFailed(this);
            return;
        }
        handler.removeCallbacks(pending);
        pending = null;
        abortListener.onAborted(this);
    }
}

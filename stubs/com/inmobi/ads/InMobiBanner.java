// Stand-in for the InMobi ad SDK's banner: a plain view that loads a solid placeholder when the
// SDK is initialised and the device is online, answering on the main thread as the SDK does.
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

public class InMobiBanner extends View {
    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);
        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);
        void onAdDisplayed(InMobiBanner banner);
        void onAdDismissed(InMobiBanner banner);
        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);
        void onUserLeftApplication(InMobiBanner banner);
        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    private BannerAdListener listener;
    private boolean loaded;

    /**
     * The placement id is ignored here; the InMobi SDK uses it to pick the ad unit served.
     */
    public InMobiBanner(Context context, long placementId) {
        super(context);
        setOnClickListener(view -> {
            if (loaded) listener.onAdInteraction(this, new HashMap<Object, Object>());
        });
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * No server is contacted, so only init and connectivity decide the result, whereas the InMobi
     * SDK fetches a real ad over the network.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo info = ((ConnectivityManager) getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            InMobiAdRequestStatus status = null;
            if (!InMobiSdk.isInitialized()) {
                status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.SDK_NOT_INITIALIZED, "SDK not initialised");
            } else if (info == null || !info.isConnected()) {
                status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NETWORK_UNREACHABLE, "no network connection");
            }
            loaded = status == null;
            setBackgroundColor(loaded ? Color.rgb(0x1E, 0x5A, 0xC8) : Color.TRANSPARENT);
            if (loaded) listener.onAdLoadSucceeded(this);
            else listener.onAdLoadFailed(this, status);
        });
    }

    @Override
    public void bringToFront() {
        super.bringToFront();
        if (loaded) listener.onAdDisplayed(this);
    }
}

/*
 * Callbacks the app receives for banner loads, load failures, displays and clicks, each naming the
 * reporting network's type number.
 */
package com.pelrilio.nicesdk;

/**
 * The app's callback for banner events, each with the network's type (Network.getType()).
 */
public interface NetworkListener {
    public void onBannerLoadSucceeded(int network);
    public void onBannerLoadFailed(int network);
    public void onBannerDisplayed(int network);
    public void onBannerClicked(int network);
}

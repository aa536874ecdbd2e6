/*
 * Contract each ad network adapter fulfils: set up a banner in a layout, load it, show or hide it,
 * and report its state and numeric type.
 */
package com.pelrilio.nicesdk.inner;

import android.widget.RelativeLayout;

public interface Network {
    public boolean isInitialized();
    public void initBanner(RelativeLayout layout);
    public void startBanner();
    public void stopBanner();
    public void showBanner();
    public void hideBanner();
    public boolean isContainBanner();
    public boolean isStarted();
    public int getType();
}

/*
 * Holds process-wide ad settings in a lazily created singleton. These are string parameters keyed
 * by integer id, a banner size code and a refresh interval, which defaults to 30000. The network
 * adapters read them when they initialise and start banners.
 */
package com.pelrilio.nicesdk.inner;

import java.util.HashMap;
import java.util.Map;

public final class NetworkParametersStorage {
    private static NetworkParametersStorage instance;
    private Map<Integer, String> parameters = new HashMap<Integer, String>();
    private int bannerRefreshInterval = 30000;
    /**
     * Size code 0 maps to a smart banner in MMediaNetwork.
     */
    private int bannerSize = 0;

    private NetworkParametersStorage(){}
    public static NetworkParametersStorage getInstance(){
        if(instance == null) instance = new NetworkParametersStorage();
        return instance;
    }

    public int getBannerSize() {
        return bannerSize;
    }

    public void setBannerSize(int bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setParameter(int id, String parameter) {
        parameters.put(id, parameter);
    }

    public String getParameter(int id){
        return getParameter(id, "");
    }

    /**
     * Returns the default only when the id was never set. A stored null comes back as null.
     */
    public String getParameter(int id, String default_){
        return (parameters.containsKey(id))? parameters.get(id): default_;
    }

    public int getBannerRefreshInterval() {
        return bannerRefreshInterval;
    }

    public void setBannerRefreshInterval(int bannerRefreshInterval) {
        this.bannerRefreshInterval = bannerRefreshInterval;
    }
}

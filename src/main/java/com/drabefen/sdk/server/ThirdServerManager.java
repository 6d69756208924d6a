package com.drabefen.sdk.server;

import java.util.HashMap;
import java.util.Map;

/**
 * Addresses of a third-party meeting (a link to another server): while it is active, they answer
 * every address lookup of ServerManager.
 */
public class ThirdServerManager {
    private boolean third;
    private final Map<String, String> addresses = new HashMap<>();
    private String url;

    public boolean isThird() {
        return third;
    }

    public void setThird(boolean third) {
        this.third = third;
    }

    public void setThirdNetApiAddress(Map<String, String> netApiAddresses) {
        // Clears first, so a null map empties the table instead of keeping old addresses; entries
        // are copied, not shared.
        addresses.clear();
        if (netApiAddresses != null) {
            addresses.putAll(netApiAddresses);
        }
    }

    public void setUrlAndHost(String url) {
        this.url = url;
    }

    /**
     * A relative address is joined to the third-party server's url.
     */
    public String getAddress(String key) {
        String address = addresses.get(key);
        // Only addresses starting with "/" are joined. Absolute ones, and any lookup before
        // setUrlAndHost, come back as stored. E.g. url "base" and "/api" give "base/api"; a url
        // ending in "/" gives "//".
        if (address != null && url != null && address.startsWith("/")) {
            return url + address;
        }
        return address;
    }
}

package com.drabefen.sdk.repository.bean;

import java.util.List;
import java.util.Map;

/**
 * One service type of the server (its name in type) and the addresses that serve it.
 */
public class ServerAddress {
    private String type;
    private boolean multiAddress;
    /**
     * Null if the answer omits it; FtpAddressCache reads only index 0 and ignores the rest.
     */
    private List<Address> addresses;

    public String getType() {
        return type;
    }

    public boolean isMultiAddress() {
        return multiAddress;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public static class Address {
        private String url;
        /**
         * Values can be any JSON type, so check the type before casting.
         */
        private Map<String, Object> attrs;

        public String getUrl() {
            return url;
        }

        public Map<String, Object> getAttrs() {
            return attrs;
        }
    }
}

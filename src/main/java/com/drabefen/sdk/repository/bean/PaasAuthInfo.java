/*
 * Parsed credentials for the online service: an app id, a token, and an exclusion group.
 */
package com.drabefen.sdk.repository.bean;

/**
 * Credentials for the online (PaaS) service.
 */
public class PaasAuthInfo {
    private String appId;
    private String token;
    private ExclusionGroup exclusionGroup;

    public String getAppId() {
        return appId;
    }

    public String getToken() {
        return token;
    }

    public ExclusionGroup getExclusionGroup() {
        return exclusionGroup;
    }

    public static class ExclusionGroup {
        /**
         * The group's only field; it stays 0 when the answer omits it.
         */
        private int terminalAndroid;

        public int getTerminalAndroid() {
            return terminalAndroid;
        }
    }
}

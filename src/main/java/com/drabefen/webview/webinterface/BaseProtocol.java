package com.drabefen.webview.webinterface;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message from the app to a web page: a header naming the page and the method to call, and the
 * method's parameters, sent as JSON (toJson). params and paramMap are the same map, initHeader
 * the same as setHeader: callers use both names.
 */
public class BaseProtocol {
    private static final Gson GSON = new Gson();

    protected HashMap<String, Object> params = new HashMap<>();
    /**
     * Both fields point at one map object. Assigning a new map to either field later splits them.
     */
    protected HashMap<String, Object> paramMap = params;
    /**
     * Insertion order keeps "page" before "method" in the JSON.
     */
    private final Map<String, String> header = new LinkedHashMap<>();
    private Map<String, Object> body = new HashMap<>();

    protected void setHeader(String page, String method) {
        header.put("page", page);
        header.put("method", method);
    }

    protected void initHeader(String page, String method) {
        setHeader(page, method);
    }

    protected void setParams(Map<String, Object> params) {
        // The map itself is kept, not a copy, so changes made to it before toJson are sent.
        body = params;
    }

    protected String toJson() {
        // For example, setHeader("p", "m") with params {"k":1} gives
        // {"header":{"page":"p","method":"m"},"params":{"k":1}}.
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("header", header);
        message.put("params", body);
        return GSON.toJson(message);
    }
}

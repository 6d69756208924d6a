package com.drabefen.nativeapi.interfaces;

/**
 * Config values the server hands out; local ones are asked from the app through its getter.
 */
public class ConfigChannel {
    /**
     * One shared instance, created when the class loads.
     */
    private static final ConfigChannel instance = new ConfigChannel();

    public static ConfigChannel getInstance() {
        return instance;
    }

    /**
     * Answers the properties the engine asks the app for.
     */
    public interface PropGetInterface {
        String getProp(String key);
    }

    /**
     * The getter stays registered with the engine; pass a new one to replace it.
     */
    public native void setPropGetInterface(PropGetInterface propGetInterface);

    public native String get(String key);

    /**
     * Local values, as opposed to the server-handed ones of get.
     */
    public native String localGet(String key);

    public native int size();
}

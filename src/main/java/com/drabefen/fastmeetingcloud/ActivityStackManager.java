package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.os.RemoteException;

import com.drabefen.log.Logger;
import com.drabefen.webview.ICallJsHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Main-process side of the web bridge. Callers store the values a page reads (put / putParam) and
 * name the bridge class that serves the page (setTargetClass / setWebClass / setInterfaceClass);
 * a JavaScript call of the page ({"identity": method, "type": ..., "params": [...] or {...}}) runs
 * that method on the bridge, and callJs pushes a message to the page through the holder that the
 * page registered with MainProcessWebService. It also keeps the open web pages, each with the
 * bridge class it was opened for.
 */
public class ActivityStackManager {
    private static final String TAG = "ActivityStackManager";
    /**
     * One instance for the whole process; its state is guarded by the instance's own lock.
     */
    private static final ActivityStackManager instance = new ActivityStackManager();

    /**
     * Values a page reads through getData; a later put with the same key replaces the earlier
     * value.
     */
    private final Map<String, Object> data = new HashMap<>();
    /**
     * Insertion-ordered, so finishAll finishes pages in the order they opened. Entries stay until
     * removeActivity is called.
     */
    private final Map<Activity, Class<?>> webActivities = new LinkedHashMap<>();
    private Class<?> targetClass;
    private Object target;
    private ICallJsHolder callJsHolder;

    public static ActivityStackManager getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        data.put(key, value);
    }

    public void putParam(String key, Object value) {
        put(key, value);
    }

    public synchronized Object getData(String key) {
        return data.get(key);
    }

    public synchronized void setTargetClass(Class<?> clazz) {
        targetClass = clazz;
        // A new class drops the old bridge object; the next page call makes a fresh one.
        target = null;
    }

    /**
     * setWebClass and setInterfaceClass are the same call as setTargetClass.
     */
    public void setWebClass(Class<?> clazz) {
        setTargetClass(clazz);
    }

    public void setInterfaceClass(Class<?> clazz) {
        setTargetClass(clazz);
    }

    public synchronized void setCallJsHolder(ICallJsHolder holder) {
        callJsHolder = holder;
    }

    public void onWebServiceDisconnected() {
        setCallJsHolder(null);
    }

    /** Sends a message to the page; without a registered page it is dropped. */
    public void callJs(String message) {
        ICallJsHolder holder;
        // The holder is read under the lock but called outside it, so a slow remote call does not
        // block the other methods.
        synchronized (this) {
            holder = callJsHolder;
        }
        if (holder == null) {
            Logger.warn(TAG, "callJs: no page registered");
            return;
        }
        try {
            holder.callToJavaScript(message);
        } catch (RemoteException e) {
            Logger.error(TAG, "callJs: " + e.getMessage());
        }
    }

    /** Runs the method the page names on the bridge object of the current target class. */
    public void handleJavaScriptCall(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String identity = json.getString("identity");
            List<Object> args = new ArrayList<>();
            // params may be an array, an object or absent; absent gives a call with no arguments.
            Object params = json.opt("params");
            if (params instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) params).length(); i++) {
                    args.add(((JSONArray) params).get(i));
                }
            } else if (params instanceof JSONObject) {
                // Object params are passed by value in the object's key order; their names are not
                // matched to parameter names.
                Iterator<String> keys = ((JSONObject) params).keys();
                while (keys.hasNext()) {
                    args.add(((JSONObject) params).get(keys.next()));
                }
            }
            Object bridge;
            // The bridge is made on the first call, once per target class, under the lock so two
            // calls cannot make two.
            synchronized (this) {
                if (targetClass == null) {
                    Logger.warn(TAG, "no bridge for " + identity);
                    return;
                }
                if (target == null) {
                    // The class needs an accessible no-argument constructor; otherwise the
                    // exception is logged below.
                    target = targetClass.newInstance();
                }
                bridge = target;
            }
            // Only public methods are reachable. The first one with the right name and argument
            // count wins, and overloads with the same count are not told apart.
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(identity) && method.getParameterTypes().length == args.size()) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        values[i] = convert(args.get(i), types[i]);
                    }
                    // Runs on the caller's thread; the method's return value is dropped.
                    method.invoke(bridge, values);
                    return;
                }
            }
            Logger.warn(TAG, "no method " + identity + " on " + bridge.getClass().getSimpleName());
        } catch (Exception e) {
            // Any failure, such as bad JSON, no identity, a conversion or the method's own
            // exception, is logged and not rethrown.
            Logger.error(TAG, "handleJavaScriptCall: " + e);
        }
    }

    /**
     * JSON null becomes Java null, and a null for a primitive parameter makes invoke fail. Numbers
     * narrow to int or long as the parameter needs, e.g. 2.7 gives 2. Any value becomes its text
     * for a String parameter; other values pass as parsed.
     */
    private static Object convert(Object value, Class<?> type) {
        if (value == JSONObject.NULL) {
            return null;
        }
        if ((type == int.class || type == Integer.class) && value instanceof Number) {
            return ((Number) value).intValue();
        }
        if ((type == long.class || type == Long.class) && value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (type == String.class) {
            return String.valueOf(value);
        }
        return value;
    }

    /** A web page registers here on create, with the target class it was opened for. */
    public synchronized void addActivity(Activity activity) {
        // Records the target class current at creation, so setTargetClass must come before the
        // page is created for finishActivity to find it.
        webActivities.put(activity, targetClass);
    }

    public synchronized void removeActivity(Activity activity) {
        webActivities.remove(activity);
    }

    /** Finishes the web pages opened for the given bridge class. */
    public void finishActivity(Class<?> clazz) {
        // Collected under the lock and finished outside it, so the map is not walked while pages
        // change it.
        List<Activity> toFinish = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Activity, Class<?>> entry : webActivities.entrySet()) {
                // clazz must not be null; pages registered with no target class are never matched.
                if (clazz.equals(entry.getValue())) {
                    toFinish.add(entry.getKey());
                }
            }
        }
        for (Activity activity : toFinish) {
            activity.finish();
        }
    }

    public void finishAll() {
        List<Activity> toFinish;
        synchronized (this) {
            // Copied, so pages can remove themselves while this loop runs.
            toFinish = new ArrayList<>(webActivities.keySet());
        }
        for (Activity activity : toFinish) {
            activity.finish();
        }
    }
}

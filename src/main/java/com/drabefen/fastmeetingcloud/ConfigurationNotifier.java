/*
 * Holds one shared java.util.Observable instance. Because notifyObservers marks it changed first,
 * every call reaches all registered observers, which the base class would skip without a prior
 * setChanged.
 */
package com.drabefen.fastmeetingcloud;

import java.util.Observable;
import java.util.Observer;

public class ConfigurationNotifier extends Observable {
    private static ConfigurationNotifier instance = new ConfigurationNotifier();

    public static ConfigurationNotifier getInstance() {
        return instance;
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        setChanged();
        super.addObserver(observer);
    }

    @Override
    public void notifyObservers(Object data) {
        // Without this, the base class would deliver nothing unless setChanged had been called
        // since the last notification.
        setChanged();
        super.notifyObservers(data);
    }

    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }
}

/*
 * Implements OnReceiveDataListener with both callbacks doing nothing, ignoring every version and
 * received string.
 */
package com.drabefen.fastmeetingcloud;

import cn.robotpen.model.interfaces.Listeners;

public class NoOpReceiveDataListener implements Listeners.OnReceiveDataListener{

    @Override
    public void version(int i, int i1) {

    }

    @Override
    public void receive(String s) {

    }
}

package com.drabefen.webview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Held by MainProcessWebService: the page side that a message is pushed into (callToJavaScript).
 * Both sides run in one process, so the binder is a local one.
 */
public interface ICallJsHolder extends IInterface {
    void callToJavaScript(String message) throws RemoteException;

    abstract class Stub extends Binder implements ICallJsHolder {
        private static final String DESCRIPTOR = "com.drabefen.webview.ICallJsHolder";

        public Stub() {
            // This registration under the descriptor is what lets asInterface find this object.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallJsHolder asInterface(IBinder binder) {
            // There is no proxy. A null binder, or one with no local interface under this
            // descriptor, gives null.
            return binder == null ? null : (ICallJsHolder) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

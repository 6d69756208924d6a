package com.drabefen.webview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What MainProcessWebService offers a bound web page: register the holder that messages are
 * pushed into, drop it, and hand over a call from the page's JavaScript.
 */
public interface IWebViewBinder extends IInterface {
    void registerHolder(ICallJsHolder holder) throws RemoteException;

    void unRegister() throws RemoteException;

    void handleJavaScriptCall(String message) throws RemoteException;

    abstract class Stub extends Binder implements IWebViewBinder {
        private static final String DESCRIPTOR = "com.drabefen.webview.IWebViewBinder";

        public Stub() {
            // Without this registration, asInterface on this binder would give null.
            attachInterface(this, DESCRIPTOR);
        }

        public static IWebViewBinder asInterface(IBinder binder) {
            // Only an object from this process is returned. A null binder, or one from another
            // process, gives null rather than a proxy. Calls on the result run on the caller's
            // thread.
            return binder == null ? null : (IWebViewBinder) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

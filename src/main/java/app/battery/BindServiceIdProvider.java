/*
 * Subclasses supply the bind intent and the adapter that reads the id from the bound service.
 * requestId wires both into a new ServiceConnector on each call.
 */
package app.battery;

import android.content.Context;
import android.content.Intent;

/** Gets a device id from a system service of the given package by binding it. */
public abstract class BindServiceIdProvider<T> {
    protected final String servicePackage;

    public BindServiceIdProvider(String servicePackage) {
        this.servicePackage = servicePackage;
    }

    public abstract Intent createIntent(Context context);

    public abstract ServiceConnector.Adapter<T, String> createAdapter();

    /** Hands the service's id to the listener, or null where the service can't be had. */
    public void requestId(Context context, ServiceConnector.Listener<String> listener) {
        // A fresh connector per request, so separate requests do not share a connection; the
        // listener receives the result from it.
        new ServiceConnector<>(context, createAdapter(), listener).connect(createIntent(context));
    }
}

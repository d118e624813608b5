/*
 * Makes one service call per connect. connect binds; the connection callback converts the binder,
 * makes the call, unbinds and hands the result on. A failed bind answers null at once.
 */
package app.battery;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds a service once, asks it through an {@link Adapter} and hands the answer to a listener;
 * a service that can't be bound or fails to answer gives null.
 */
public class ServiceConnector<T, R> implements ServiceConnection {
    public interface Adapter<T, R> {
        T asInterface(IBinder service);

        R call(T service) throws Exception;
    }

    public interface Listener<R> {
        void onResult(R result);
    }

    private final Context context;
    private final Adapter<T, R> adapter;
    private final Listener<R> listener;

    public ServiceConnector(Context context, Adapter<T, R> adapter, Listener<R> listener) {
        this.context = context;
        this.adapter = adapter;
        this.listener = listener;
    }

    public void connect(Intent intent) {
        boolean bound;
        try {
            // A false result and a SecurityException are handled alike: the listener hears null
            // right away.
            bound = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) listener.onResult(null);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        R result;
        try {
            // Any exception from the conversion or the call becomes a null result. The adapter
            // runs on the thread that delivers the connection, which for bindService is the main
            // thread.
            result = adapter.call(adapter.asInterface(service));
        } catch (Exception e) {
            result = null;
        }
        // Unbinding before the listener runs means each connect serves a single call, so another
        // question needs another connect.
        context.unbindService(this);
        listener.onResult(result);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}

/*
 * Fetches a device ID from a vendor system service by binding to it. The base provider receives
 * the service package name, createIntent points at the service's explicit component, and the
 * adapter turns the returned binder into an interface and calls getId on it.
 */
package app.battery;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * 作用：获取三星的系统服务ID
 */

public final class SamsungDeviceIdConnection extends BindServiceIdProvider<SamsungIdInterface> {

    public SamsungDeviceIdConnection() {
        super("com.samsung.android.deviceidservice");
    }

    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent();
        // An explicit component is needed because modern Android refuses to bind services with
        // implicit intents.
        intent.setClassName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService");
        return intent;
    }

    @Override
    public ServiceConnector.Adapter<SamsungIdInterface, String> createAdapter() {
        return new ServiceConnector.Adapter<SamsungIdInterface, String>() {
            @Override
            public SamsungIdInterface asInterface(IBinder service) {
                return SamsungIdInterface.Stub.asInterface(service);
            }

            @Override
            public String call(SamsungIdInterface service) throws RemoteException {
                // The call goes through the binder proxy into the service's process, so it can
                // throw RemoteException.
                return ((SamsungIdInterface.Stub.Proxy) service).getId();
            }
        };
    }
}

// Stand-in for the binder interface of Samsung's device id system service, in the shape that
// AIDL gives it: the service side extends Stub, callers go through a Proxy that transacts.
package app.battery;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SamsungIdInterface extends IInterface {
    String getId() throws RemoteException;

    /**
     * Unlike the Stub that AIDL generates, this one has no constructor that calls
     * attachInterface(this, DESCRIPTOR). Its binder therefore carries no descriptor, and
     * queryLocalInterface finds nothing on it.
     */
    abstract class Stub extends Binder implements SamsungIdInterface {
        static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
        static final int TRANSACTION_GET_ID = IBinder.FIRST_CALL_TRANSACTION;

        /** Every binder is reached through a Proxy, as one from the service's own process is. */
        public static SamsungIdInterface asInterface(IBinder binder) {
            return binder == null ? null : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_GET_ID) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            reply.writeString(getId());
            return true;
        }

        public static class Proxy implements SamsungIdInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_GET_ID, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}

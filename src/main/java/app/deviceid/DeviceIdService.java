/*
 * Defines a three-method binder interface that returns device id strings, together with a stub and
 * proxy pair. DeviceIdStub is the service-side Binder: onTransact maps each incoming transaction
 * code to one of the abstract methods. DeviceIdProxy is the client side: it writes each call into
 * a Parcel and sends it with transact. asInterface returns a same-process implementation directly
 * and wraps any other IBinder in a proxy. Both sides must agree on DESCRIPTOR, the transaction
 * codes, and the order of values in each Parcel.
 */
package app.deviceid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DeviceIdService extends IInterface {
    String getDeviceId() throws RemoteException;

    String getPackageDeviceId(String packageName) throws RemoteException;

    String getVendorDeviceId(String vendorName) throws RemoteException;

    abstract class DeviceIdStub extends Binder implements DeviceIdService {
        /**
         * Written as the interface token, checked by enforceInterface, and used by
         * queryLocalInterface as a lookup key, so it must match the remote service exactly.
         */
        public static final String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";
        /**
         * These codes are part of the wire protocol. getVendorDeviceId is 2 and getPackageDeviceId
         * is 3, which is not declaration order, and changing the codes on one side only sends
         * calls to the wrong method.
         */
        public static final int TRANSACTION_getDeviceId = 1;
        public static final int TRANSACTION_getVendorDeviceId = 2;
        public static final int TRANSACTION_getPackageDeviceId = 3;

        public DeviceIdStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on it returns it,
            // which lets same-process callers skip the Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static DeviceIdService asInterface(IBinder obj) {
            // A null binder yields a null interface, not a proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof DeviceIdService))) {
                return ((DeviceIdService) iin);
            }
            // Any binder without a local match is treated as remote, and every call then goes
            // through transact.
            return new DeviceIdProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query without enforceInterface, because
                    // this request carries no token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getDeviceId: {
                    // Reads the token the proxy wrote and compares it to DESCRIPTOR; a mismatch
                    // throws SecurityException before the method runs.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getDeviceId();
                    // The no-exception marker has to come before the result, because the proxy
                    // calls readException before readString.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getVendorDeviceId: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the one string argument the proxy wrote after the token.
                    String _result = this.getVendorDeviceId(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getPackageDeviceId: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getPackageDeviceId(data.readString());
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Unknown codes fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        public static class DeviceIdProxy implements DeviceIdService {
            /**
             * Target binder for every proxied call.
             */
            public IBinder remote;

            public DeviceIdProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getDeviceId() throws RemoteException {
                // Parcels come from a pool, and the finally block recycles both even if transact
                // or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes a synchronous call that blocks until the service replies.
                    remote.transact(TRANSACTION_getDeviceId, _data, _reply, 0);
                    // Rethrows any exception the service wrote in place of writeNoException, so
                    // the result is read only after a success.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getVendorDeviceId(String vendorName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, which is the order the stub reads them in.
                    _data.writeString(vendorName);
                    remote.transact(TRANSACTION_getVendorDeviceId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getPackageDeviceId(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as getVendorDeviceId: token, then one string, then code 3.
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_getPackageDeviceId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}

/*
 * Carries device-ID requests across a Binder boundary between processes. A caller turns an IBinder
 * into this interface with Stub.asInterface, which gives the local object directly in the same
 * process and a Proxy otherwise. The Proxy writes the interface token and arguments into a Parcel
 * and calls transact with a transaction code. Stub.onTransact then checks the token, reads the
 * arguments in the same order, calls the implementation and writes the reply. Both sides must keep
 * codes, argument order and reply layout in step, or values are read as the wrong type.
 */
package com.solmetro.gt.deviceid.provider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * @exclude
 */
public interface IDeviceIDInterface extends IInterface {
    /**
     * Through the Proxy, this returns null when the reply's presence flag is zero.
     */
    BBDDeviceIDObject getDeviceId() throws RemoteException;

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    public static abstract class Stub extends Binder implements IDeviceIDInterface {
        /**
         * Every Proxy call writes this token first, and onTransact checks it with
         * enforceInterface, so a parcel built for another interface is rejected; it is also the
         * answer to INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "com.solmetro.gt.deviceid.provider.IDeviceIDInterface";
        /**
         * Transaction codes shared by Proxy and onTransact; changing one side alone sends calls to
         * the wrong method or to Binder's default handling.
         */
        static final int TRANSACTION_getDeviceId = 1;
        static final int TRANSACTION_basicTypes = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDeviceIDInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A null binder already returned null above; an object found here is used as is, and
            // its calls skip parceling entirely.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IDeviceIDInterface) {
                return (IDeviceIDInterface)iin;
            }
            return new Proxy(obj);
        }

        public static IDeviceIDInterface getDefaultImpl() {
            return Stub.Proxy.defaultImpl;
        }

        public static boolean setDefaultImpl(IDeviceIDInterface impl) {
            // The fallback can be set only once: the first non-null impl returns true, and any
            // later call or a null argument returns false and keeps the earlier value.
            if (Stub.Proxy.defaultImpl == null && impl != null) {
                Stub.Proxy.defaultImpl = impl;
                return true;
            }
            return false;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getDeviceId: {
                    data.enforceInterface(DESCRIPTOR);
                    BBDDeviceIDObject _result = getDeviceId();
                    reply.writeNoException();
                    // The leading int tells the Proxy whether an object follows: 1 and then the
                    // parcelled object, or 0 for a null result.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_basicTypes: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    long _arg1;
                    _arg1 = data.readLong();
                    boolean _arg2;
                    // Booleans travel as ints, and any non-zero value reads as true, which matches
                    // the 1 or 0 the Proxy writes.
                    _arg2 = (0 != data.readInt());
                    float _arg3;
                    _arg3 = data.readFloat();
                    double _arg4;
                    _arg4 = data.readDouble();
                    String _arg5;
                    _arg5 = data.readString();
                    this.basicTypes(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    // Codes not listed here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IDeviceIDInterface {
            public static IDeviceIDInterface defaultImpl;
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder it wraps, not itself, unlike Stub.asBinder.
                return this.remote;
            }

            @Override
            public BBDDeviceIDObject getDeviceId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                BBDDeviceIDObject _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = this.remote.transact(TRANSACTION_getDeviceId, _data, _reply, 0);
                    // A false result means the remote side did not handle the code; a registered
                    // default implementation then answers instead, and without one the reply is
                    // read as usual.
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getDeviceId();
                    }
                    // Rethrows any exception the serving side wrote into the reply, before the
                    // result is read.
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = BBDDeviceIDObject.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Both pooled parcels go back to the pool on every path, including the early
                    // return and any exception.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments are written in the exact order onTransact reads them: int, long,
                    // boolean as int, float, double, string.
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    _data.writeInt(((aBoolean) ? (1) : (0)));
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    boolean _status = this.remote.transact(TRANSACTION_basicTypes, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().basicTypes(anInt, aLong, aBoolean, aFloat, aDouble, aString);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}

/*
 * Defines a Binder IPC contract with one call, wakeUp, taking two strings and an int, along with
 * both ends of it. Stub is the receiving end: a service subclasses it, and onTransact unpacks
 * incoming parcels into wakeUp. Proxy is the sending end: asInterface wraps a remote IBinder in
 * it, so calling wakeUp writes the arguments into a parcel and transacts. Both ends must use the
 * same descriptor, transaction code and argument order. Default does nothing and returns no
 * binder.
 */
package cn.welravia.m8.mpush;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GuardAidl extends IInterface{
    void wakeUp(String tag, String describe, int flag) throws RemoteException;
    abstract class Stub extends Binder implements GuardAidl{
        /**
         * Interface token that Proxy writes and onTransact checks through enforceInterface, so
         * both ends must share this exact string.
         */
        private static final java.lang.String DESCRIPTOR = "cn.welravia.m8.mpush.GuardAidl";
        static final int TRANSACTION_wakeUp = 0x0001;

        public Stub(){
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the object directly when the binder lives in this process and was attached under
         * the same descriptor, so no parceling happens. Otherwise it wraps the binder in a Proxy.
         * A null binder gives null.
         */
        public static GuardAidl asInterface(IBinder obj){
            if (obj == null)
                return null;
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof GuardAidl)
                return (GuardAidl) iInterface;
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code){
                // Answers the framework's descriptor query with the same token.
                case INTERFACE_TRANSACTION:{
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_wakeUp:{
                    // Reads in the order Proxy writes: tag, text, then the int. Changing one side
                    // without the other shifts every field.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0 = data.readString();
                    java.lang.String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    this.wakeUp(_arg0,_arg1,_arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements GuardAidl{
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void wakeUp(java.lang.String tag, java.lang.String tip, int interval) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    _data.writeString(tip);
                    _data.writeInt(interval);
                    // Flag 0 makes this a blocking two-way call. A false result means the remote
                    // side did not handle the code. In that case the call goes to the default
                    // implementation, if one is set, and the reply is not read.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_wakeUp, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().wakeUp(tag, tip, interval);
                        return;
                    }
                    // Rethrows any exception that the remote onTransact recorded in the reply.
                    _reply.readException();
                } finally {
                    // Runs in finally so both pooled parcels are returned even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static GuardAidl sDefaultImpl;
        }
        /**
         * Accepts only the first non-null implementation. Later calls return false and leave it
         * unchanged.
         */
        public static boolean setDefaultImpl(GuardAidl impl) {
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static GuardAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    class Default implements GuardAidl {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void wakeUp(String tag, String describe, int flag) throws RemoteException {
        }
    }
}

// Stand-in for the YY push SDK (com.yy.pushsvc): the binder interface of PushService (what the
// SDK's IPushSvc.aidl generates), with the in-process Stub and the cross-process Proxy.
package com.yy.pushsvc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IPushSvc extends IInterface {

    int getVersion() throws RemoteException;

    void appRegister(int appKey, byte[] reserved) throws RemoteException;

    void appDeregister(int appKey) throws RemoteException;

    void appBind(int appID, String account, byte[] ticket, boolean isMultipleLogin, String appVer,
                 byte[] thirdTokenForNonSys) throws RemoteException;

    void appUnbind(int appID, String account, byte[] ticket, boolean isMultipleLogin) throws RemoteException;

    String getToken() throws RemoteException;

    void test() throws RemoteException;

    void setTag(List<String> tags, byte[] ticket, String appVer, boolean isAppend) throws RemoteException;

    void delTag(List<String> tags, byte[] ticket) throws RemoteException;

    void reportPushDeviceInfoToPsr(int uri, byte[] body) throws RemoteException;

    void reportPushMsgStatInfosToPsr(String channel, long msgId, long pushId, long stat, String ext)
            throws RemoteException;

    abstract class Stub extends Binder implements IPushSvc {
        private static final String DESCRIPTOR = "com.yy.pushsvc.IPushSvc";
        static final int T_GET_VERSION = IBinder.FIRST_CALL_TRANSACTION;
        static final int T_APP_REGISTER = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int T_APP_DEREGISTER = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int T_APP_BIND = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int T_APP_UNBIND = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int T_GET_TOKEN = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int T_TEST = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int T_SET_TAG = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int T_DEL_TAG = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int T_DEVICE_INFO = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int T_MSG_STAT = IBinder.FIRST_CALL_TRANSACTION + 10;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPushSvc asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPushSvc) {
                return (IPushSvc) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < T_GET_VERSION || code > T_MSG_STAT) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case T_GET_VERSION:
                    int v = getVersion();
                    reply.writeNoException();
                    reply.writeInt(v);
                    return true;
                case T_APP_REGISTER:
                    appRegister(data.readInt(), data.createByteArray());
                    break;
                case T_APP_DEREGISTER:
                    appDeregister(data.readInt());
                    break;
                case T_APP_BIND:
                    appBind(data.readInt(), data.readString(), data.createByteArray(), data.readInt() != 0,
                            data.readString(), data.createByteArray());
                    break;
                case T_APP_UNBIND:
                    appUnbind(data.readInt(), data.readString(), data.createByteArray(), data.readInt() != 0);
                    break;
                case T_GET_TOKEN:
                    String token = getToken();
                    reply.writeNoException();
                    reply.writeString(token);
                    return true;
                case T_TEST:
                    test();
                    break;
                case T_SET_TAG:
                    setTag(data.createStringArrayList(), data.createByteArray(), data.readString(), data.readInt() != 0);
                    break;
                case T_DEL_TAG:
                    delTag(data.createStringArrayList(), data.createByteArray());
                    break;
                case T_DEVICE_INFO:
                    reportPushDeviceInfoToPsr(data.readInt(), data.createByteArray());
                    break;
                default:
                    reportPushMsgStatInfosToPsr(data.readString(), data.readLong(), data.readLong(), data.readLong(),
                            data.readString());
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IPushSvc {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private interface Writer {
                void write(Parcel p);
            }

            private Parcel call(int code, Writer writer) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (writer != null) {
                        writer.write(data);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel r = call(T_GET_VERSION, null);
                try {
                    return r.readInt();
                } finally {
                    r.recycle();
                }
            }

            @Override
            public void appRegister(final int appKey, final byte[] reserved) throws RemoteException {
                call(T_APP_REGISTER, new Writer() {
                    public void write(Parcel p) {
                        p.writeInt(appKey);
                        p.writeByteArray(reserved);
                    }
                }).recycle();
            }

            @Override
            public void appDeregister(final int appKey) throws RemoteException {
                call(T_APP_DEREGISTER, new Writer() {
                    public void write(Parcel p) {
                        p.writeInt(appKey);
                    }
                }).recycle();
            }

            @Override
            public void appBind(final int appID, final String account, final byte[] ticket, final boolean multi,
                                final String appVer, final byte[] thirdToken) throws RemoteException {
                call(T_APP_BIND, new Writer() {
                    public void write(Parcel p) {
                        p.writeInt(appID);
                        p.writeString(account);
                        p.writeByteArray(ticket);
                        p.writeInt(multi ? 1 : 0);
                        p.writeString(appVer);
                        p.writeByteArray(thirdToken);
                    }
                }).recycle();
            }

            @Override
            public void appUnbind(final int appID, final String account, final byte[] ticket, final boolean multi)
                    throws RemoteException {
                call(T_APP_UNBIND, new Writer() {
                    public void write(Parcel p) {
                        p.writeInt(appID);
                        p.writeString(account);
                        p.writeByteArray(ticket);
                        p.writeInt(multi ? 1 : 0);
                    }
                }).recycle();
            }

            @Override
            public String getToken() throws RemoteException {
                Parcel r = call(T_GET_TOKEN, null);
                try {
                    return r.readString();
                } finally {
                    r.recycle();
                }
            }

            @Override
            public void test() throws RemoteException {
                call(T_TEST, null).recycle();
            }

            @Override
            public void setTag(final List<String> tags, final byte[] ticket, final String appVer, final boolean append)
                    throws RemoteException {
                call(T_SET_TAG, new Writer() {
                    public void write(Parcel p) {
                        p.writeStringList(tags);
                        p.writeByteArray(ticket);
                        p.writeString(appVer);
                        p.writeInt(append ? 1 : 0);
                    }
                }).recycle();
            }

            @Override
            public void delTag(final List<String> tags, final byte[] ticket) throws RemoteException {
                call(T_DEL_TAG, new Writer() {
                    public void write(Parcel p) {
                        p.writeStringList(tags);
                        p.writeByteArray(ticket);
                    }
                }).recycle();
            }

            @Override
            public void reportPushDeviceInfoToPsr(final int uri, final byte[] body) throws RemoteException {
                call(T_DEVICE_INFO, new Writer() {
                    public void write(Parcel p) {
                        p.writeInt(uri);
                        p.writeByteArray(body);
                    }
                }).recycle();
            }

            @Override
            public void reportPushMsgStatInfosToPsr(final String channel, final long msgId, final long pushId,
                                                    final long stat, final String ext) throws RemoteException {
                call(T_MSG_STAT, new Writer() {
                    public void write(Parcel p) {
                        p.writeString(channel);
                        p.writeLong(msgId);
                        p.writeLong(pushId);
                        p.writeLong(stat);
                        p.writeString(ext);
                    }
                }).recycle();
            }
        }
    }
}

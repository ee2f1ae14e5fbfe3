/*
 * Stand-in, not project code: the interface of the Play billing service (version 3), which lives
 * in the store app, not in this one. Written by hand as a Binder interface (what the AIDL tool
 * would generate) with only the calls BillingHelper makes.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
        static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getSkuDetails = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_consumePurchase = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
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
            if (code < TRANSACTION_isBillingSupported || code > TRANSACTION_consumePurchase) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int apiVersion = data.readInt();
            String packageName = data.readString();
            switch (code) {
                case TRANSACTION_isBillingSupported:
                    reply.writeNoException();
                    reply.writeInt(isBillingSupported(apiVersion, packageName, data.readString()));
                    return true;
                case TRANSACTION_getSkuDetails: {
                    String type = data.readString();
                    Bundle skus = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    writeBundle(reply, getSkuDetails(apiVersion, packageName, type, skus));
                    return true;
                }
                case TRANSACTION_getBuyIntent:
                    writeBundle(reply, getBuyIntent(apiVersion, packageName, data.readString(), data.readString(), data.readString()));
                    return true;
                case TRANSACTION_getPurchases:
                    writeBundle(reply, getPurchases(apiVersion, packageName, data.readString(), data.readString()));
                    return true;
                default:
                    reply.writeNoException();
                    reply.writeInt(consumePurchase(apiVersion, packageName, data.readString()));
                    return true;
            }
        }

        private static void writeBundle(Parcel reply, Bundle result) {
            reply.writeNoException();
            if (result != null) {
                reply.writeInt(1);
                result.writeToParcel(reply, 0);
            } else {
                reply.writeInt(0);
            }
        }

        private static class Proxy implements IInAppBillingService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Unlike an AIDL-generated proxy, which reads the result and recycles both parcels
             * inside each method, call recycles only the request and hands back the unread reply,
             * so every caller has to pass it straight to readBundle or readInt, which read it and
             * then recycle it.
             */
            private Parcel call(int code, int apiVersion, String packageName, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    for (Object arg : args) {
                        if (arg instanceof Bundle) {
                            data.writeInt(1);
                            ((Bundle) arg).writeToParcel(data, 0);
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            private static Bundle readBundle(Parcel reply) {
                try {
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                }
            }

            private static int readInt(Parcel reply) {
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                return readInt(call(TRANSACTION_isBillingSupported, apiVersion, packageName, type));
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
                return readBundle(call(TRANSACTION_getSkuDetails, apiVersion, packageName, type, skusBundle));
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                return readBundle(call(TRANSACTION_getBuyIntent, apiVersion, packageName, sku, type, developerPayload));
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
                return readBundle(call(TRANSACTION_getPurchases, apiVersion, packageName, type, continuationToken));
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
                return readInt(call(TRANSACTION_consumePurchase, apiVersion, packageName, purchaseToken));
            }
        }
    }
}

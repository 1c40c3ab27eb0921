package com.dalnevik.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of DalneVikService, written in the form AIDL generates. It has no calls yet;
 * screens hold it while they are bound.
 */
public interface ServiceApi extends IInterface {

    abstract class Stub extends Binder implements ServiceApi {
        private static final String DESCRIPTOR = "com.dalnevik.service.ServiceApi";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The local Stub itself when the binder lives in this process, a proxy otherwise, null for
         * a null binder.
         */
        public static ServiceApi asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ServiceApi) {
                return (ServiceApi) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ServiceApi {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}

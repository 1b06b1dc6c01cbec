/*
 * Reads an advertising identifier by binding to a service and making a raw Binder call.
 * getGoogleAdId checks the thread and a package, then binds with an AdServiceConnection. It blocks
 * until onServiceConnected hands over the binder, asks AdServiceProxy for the id, and unbinds
 * after any successful bind.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.concurrent.LinkedBlockingQueue;

import codec.StringDecoder;

public class AdIdHelper {
    public static String getGoogleAdId(Context context) throws Exception {

        // Binding and waiting for the service would block the main thread
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return StringDecoder.decode(new byte[]{}, "");
        }

        // getPackageInfo throws NameNotFoundException if the package is absent; that exception
        // propagates out before any binding happens.
        context.getPackageManager().getPackageInfo(StringDecoder.decode(new byte[]{}, ""), 0);

        AdServiceConnection connection = new AdServiceConnection();

        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));

        intent.setPackage(StringDecoder.decode(new byte[]{}, ""));

        // When bindService returns false nothing is bound, so the method skips unbinding and
        // returns an empty string.
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {

            try {
                // getBinder blocks this worker thread until onServiceConnected puts the binder
                // into the queue.
                AdServiceProxy service = new AdServiceProxy(connection.getBinder());

                return service.getId();
            } finally {
                // Runs whether getId returns or throws, releasing the binding made above.
                context.unbindService(connection);
            }
        }
        return "";
    }

    /**
     * Bridges the asynchronous bind callback to the thread waiting in getGoogleAdId through a
     * queue that holds one element.
     */
    private static final class AdServiceConnection implements ServiceConnection {

        boolean retrieved = false;

        /**
         * A capacity of one holds the single binder passed from onServiceConnected to getBinder.
         */
        private final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // If the callback thread is interrupted here, the exception is ignored and the
                // binder is not queued.
                queue.put(service);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        // Blocks until the service is connected; the binder can be taken only once
        IBinder getBinder() throws InterruptedException {

            // A second call throws IllegalStateException, so each connection yields its binder to
            // one caller only.
            if (retrieved) {
                throw new IllegalStateException();
            }
            retrieved = true;

            return queue.take();
        }
    }

    /**
     * Minimal proxy that marshals Parcel transactions by hand against the bound binder.
     */
    private static final class AdServiceProxy implements IInterface {
        private IBinder binder;

        AdServiceProxy(IBinder binder) {
            this.binder = binder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        /**
         * Sends transaction 1 with an interface token. readException rethrows any failure reported
         * by the remote side, and the reply string is returned as the id.
         */
        public String getId() throws RemoteException {

            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken(StringDecoder.decode(new byte[]{}, ""));
                binder.transact(1, data, reply, 0);
                reply.readException();
                id = reply.readString();
            } finally {
                // Parcels are recycled in finally, so they return to the pool even when transact
                // or readException throws.
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        /**
         * Sends transaction 2 with the flag written as an int, 1 for true and 0 for false. A
         * non-zero reply int becomes true.
         */
        public boolean setLimitAdTracking(boolean limit) throws RemoteException {

            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean result;
            try {
                data.writeInterfaceToken(StringDecoder.decode(new byte[]{
                        80, 93, 89, 25, 87, 11, 92, 85, 88, 82, 30, 5, 93, 86, 70, 88, 89, 0,
                        29, 85, 89, 68, 30, 5, 87, 65, 26, 94, 84, 1, 93, 70, 93, 81, 89, 1,
                        65, 28, 93, 89, 68, 1, 65, 92, 85, 91, 30, 45, 114, 86, 66, 82, 66, 16,
                        90, 65, 93, 89, 87, 45, 87, 97, 81, 69, 70, 13, 80, 87}, ""));

                data.writeInt(limit ? 1 : 0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                result = reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
            return result;
        }
    }
}

package com.lorretra.xysdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The pay plugin app's service, bound by {@link com.lorretra.xysdk.core.XYSdkState#startPayment}:
 * a Binder interface written out by hand, with its Stub and proxy.
 */
public interface IXYPayService extends IInterface {

	/**
	 * The argument order here is not the wire order: info goes first on the wire, then the strings
	 * and the version in the order shown below.
	 */
	void pay(String payType, PaymentInfo info, String username, String appid, String channel,
			String hostChannel, int clientVersion, String ticketId) throws RemoteException;

	abstract class Stub extends Binder implements IXYPayService {
		private static final String DESCRIPTOR = "com.lorretra.xysdk.IXYPayService";
		/**
		 * This is the only transaction. Any other code falls through to Binder's default handling.
		 */
		static final int TRANSACTION_pay = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A binder in the same process returns the local object itself. A remote binder gets a
		 * Proxy that parcels every call.
		 */
		public static IXYPayService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IXYPayService) {
				return (IXYPayService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code != TRANSACTION_pay) {
				return super.onTransact(code, data, reply, flags);
			}
			// These reads must mirror Proxy.pay exactly: token, a presence flag and PaymentInfo,
			// then payType, username, appid, channel, hostChannel, clientVersion and ticketId.
			// Java evaluates the arguments left to right, so moving any one of them shifts every
			// later field.
			data.enforceInterface(DESCRIPTOR);
			// A flag of 0 means the caller passed null info.
			PaymentInfo info = data.readInt() != 0 ? PaymentInfo.CREATOR.createFromParcel(data) : null;
			pay(data.readString(), info, data.readString(), data.readString(), data.readString(),
					data.readString(), data.readInt(), data.readString());
			reply.writeNoException();
			return true;
		}

		private static final class Proxy implements IXYPayService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void pay(String payType, PaymentInfo info, String username, String appid, String channel,
					String hostChannel, int clientVersion, String ticketId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					// The token goes first so that enforceInterface on the service side accepts
					// the call.
					data.writeInterfaceToken(DESCRIPTOR);
					if (info != null) {
						data.writeInt(1);
						info.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeString(payType);
					data.writeString(username);
					data.writeString(appid);
					data.writeString(channel);
					data.writeString(hostChannel);
					data.writeInt(clientVersion);
					data.writeString(ticketId);
					// Flag 0 makes this a blocking two-way call. readException rethrows a failure
					// that the service reported.
					remote.transact(TRANSACTION_pay, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels go back to the pool even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}

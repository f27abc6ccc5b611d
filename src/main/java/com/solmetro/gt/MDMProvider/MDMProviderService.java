/*
 * Defines a Binder IPC interface with two calls: one sends enrollment credentials, the other
 * fetches a status Bundle for a key. It follows the AIDL-generated layout. Stub is the receiving
 * side: onTransact checks the interface token, reads the arguments in a fixed order, calls the
 * abstract method and writes the reply. asInterface returns the Stub itself to callers in the same
 * process and wraps any other binder in RemoteServiceProxy. The proxy writes the same fields in
 * the same order and uses a registered default implementation when the transaction is not handled.
 */
package com.solmetro.gt.MDMProvider;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface MDMProviderService extends IInterface
{
	public abstract static class Stub extends Binder implements MDMProviderService
	{
		private static final String DESCRIPTOR = "com.solmetro.gt.MDMProvider.MDMProviderService";
		
		/**
		 * These codes are offsets from FIRST_CALL_TRANSACTION and must match on both sides;
		 * changing them breaks any peer that uses other values.
		 */
		static final int TRANSACTION_getStatusUpdate = (IBinder.FIRST_CALL_TRANSACTION+0);
		static final int TRANSACTION_setEnrollmentKey = (IBinder.FIRST_CALL_TRANSACTION+1);
						
		public Stub()
		{
			// Attaching under the descriptor lets queryLocalInterface in asInterface find this
			// object in-process.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static MDMProviderService asInterface (IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			// This is non-null only when obj is a local Binder attached under this descriptor; a
			// remote binder gets a proxy instead.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			
			//
			//Verify if the object is local or remote
			//
					
			if ((iin !=null) && (iin instanceof MDMProviderService))
			{
				return (MDMProviderService) iin;
			}
			return new MDMProviderService.Stub.RemoteServiceProxy (obj);
		}
		
		
		/**
		 * Returns the implementation used when a remote transaction is not handled.
		 */
		public static MDMProviderService getDefaultImpl() 
		{
		    return MDMProviderService.Stub.RemoteServiceProxy.defaultImpl;
		}
			
		/**
		 * Sets the fallback implementation once; returns false if one is already set or impl is null.
		 */
		public static boolean setDefaultImpl(MDMProviderService impl) 
		{
			if (MDMProviderService.Stub.RemoteServiceProxy.defaultImpl == null && impl != null) 
			{

			    MDMProviderService.Stub.RemoteServiceProxy.defaultImpl = impl;
				return true;
			}
			return false;
		}
	
		@Override
		public IBinder asBinder() 
		{
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException 
		{
			Bundle complianceStatus = null;
	          	
			switch (code) 
			{
			// Answers a descriptor query without any token check.
			case INTERFACE_TRANSACTION: 
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_getStatusUpdate: 
				// enforceInterface throws if the caller wrote a different token, so no arguments
				// are read for a mismatched interface.
				data.enforceInterface(DESCRIPTOR);
				byte[] key = data.createByteArray();
				complianceStatus =  getStatusUpdate(key); // Call actual service method.
				reply.writeNoException();
				// A leading int says whether a Bundle follows: 1 and then the Bundle, or 0 for
				// null. The proxy's getStatusUpdate reads this same layout.
				if (complianceStatus!=null) 
				{
					reply.writeInt(1);
					complianceStatus.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
				} 
				else 
				{
					reply.writeInt(0);
				};
				
				return true;

			case TRANSACTION_setEnrollmentKey:
				data.enforceInterface(DESCRIPTOR);
				// The strings are read in the order the proxy writes them: email, password, token.
				String useremail = data.readString();
				String password = data.readString();
				String mdm_token = data.readString();
				setEnrollmentKey(useremail, password, mdm_token);
				reply.writeNoException();
				return true;
			}
			// Unknown codes go to Binder's default handling; a false result there is what the
			// proxy treats as unhandled.
			return super.onTransact(code, data, reply, flags);
		}
		
		
		
		private static class RemoteServiceProxy implements MDMProviderService 
		{
			private IBinder remoteBinder;
			
			/**
			 * Shared by all proxies and set only through setDefaultImpl.
			 */
			public static MDMProviderService defaultImpl;
			
			RemoteServiceProxy(IBinder binder)
			{
				remoteBinder = binder; // set the remote copy of the object
			}
			
			@Override
			public IBinder asBinder() 
			{
				return remoteBinder;
			}

			@Override
			public void setEnrollmentKey(String useremail, String password,
					String mdm_token) throws RemoteException 
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
					
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(useremail);
					data.writeString(password);
					data.writeString(mdm_token);
					boolean status = remoteBinder.transact(TRANSACTION_setEnrollmentKey, data, reply, 0);//Actual remote call to invoke method being done here.
					// The fallback runs only when transact returns false and a default exists;
					// otherwise readException rethrows any exception the remote side wrote.
					if(!status && MDMProviderService.Stub.getDefaultImpl() != null)
					{
						MDMProviderService.Stub.getDefaultImpl().setEnrollmentKey(
								useremail, password, mdm_token);
						return;
					}
					reply.readException();
					return;
				}
				finally
				{
					// Both parcels are recycled on every path, including the early fallback
					// return.
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public Bundle getStatusUpdate(byte[] key) throws RemoteException 
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				Bundle _result;
				
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeByteArray(key);
					boolean _status = remoteBinder.transact(TRANSACTION_getStatusUpdate, data, reply, 0);
					if (!_status && MDMProviderService.Stub.getDefaultImpl() != null)
					{
						return MDMProviderService.Stub.getDefaultImpl().getStatusUpdate(key);
					}
					reply.readException();
					// Mirrors the flag that onTransact wrote: 0 means the service returned null.
					if (reply.readInt() != 0)
					{
						_result = Bundle.CREATOR.createFromParcel(reply);
					}
					else
					{
						_result = null;
					}
				}
				finally
				{
					 reply.recycle();
					 data.recycle();
				}
				return _result;
					
			}
			
		}
	}
	
	public void setEnrollmentKey(String useremail, String password, String mdm_token) throws RemoteException;// AIDL interface method to be implemented
	public Bundle getStatusUpdate(byte[] key) throws RemoteException; //AIDL interface method to be implemented
}

package com.solmetro.gt.deviceid.provider;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.deviceid.crypto.DeviceIdGenerator;
import com.solmetro.gt.ndkproxy.util.GTLog;

/**
 * @exclude
 */
public class GTDeviceIDProviderService extends Service {

	private static final String TAG = "GTDeviceID::DeviceIDProvider::";

	/**
	 * Runs on a binder thread, not on the worker thread below. It only reads the stored ID and
	 * never generates one, so callers may get the -1000 status.
	 */
	private final IDeviceIDInterface.Stub mBinder = new IDeviceIDInterface.Stub(){
		@Override
		public BBDDeviceIDObject getDeviceId() throws RemoteException {
			GTLog.DBGPRINTF(16, TAG+"getDeviceId()\n");
			BBDDeviceIDObject deviceId;
			DeviceIdGenerator deviceIdGenerator = new DeviceIdGenerator();
			deviceId = deviceIdGenerator.retrieveStoredDeviceId();
			return deviceId;
		}

		// Intentionally does nothing.
		@Override
		public void basicTypes(int anInt, long aLong, boolean aBoolean,
				float aFloat, double aDouble, String aString)
				throws RemoteException {
		}
	};
	/**
	 * Creates the service with the default worker thread name.
	 */
	public GTDeviceIDProviderService(){
		super();
		mName = "GTDeviceIDProviderService";
	}


	@Override
	public IBinder onBind(Intent intent) {
		GTLog.DBGPRINTF(16, TAG + "onBind()\n");
		return mBinder;
	}
	private volatile Looper mServiceLooper;
	private volatile ServiceHandler mServiceHandler;
	private String mName;
	private boolean mRedelivery;

	@Override
	public void onCreate() {
		GTLog.DBGPRINTF(14, TAG + "onCreate() " + mName + "\n");
		super.onCreate();
		// One worker thread handles started intents one at a time, in arrival order.
		HandlerThread thread = new HandlerThread("IntentService[" + mName + "]");
		thread.start();
		// Must run before any binder call, because DeviceIdGenerator gets the application context
		// through GTBaseContext when registering its receiver.
		GTBaseContext.getInstance().setContext(getApplicationContext());
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
	}


	/**
	 * Creates the service.
	 *
	 * @param name Used to name the worker thread, important only for debugging.
	 */
	public GTDeviceIDProviderService(String name) {
		super();
		mName = name;
	}


	@Override
	public void onDestroy() {
		GTLog.DBGPRINTF(16, TAG + "onDestroy()\n");
		// Pending messages that have not been handled are dropped when the looper quits.
		mServiceLooper.quit();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The start id travels with the intent so the handler can pass it to stopSelf(int).
		Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		GTLog.DBGPRINTF(16, TAG, "onStartCommand(" + intent +
				", "
                + flags + ", " + startId + ")\n");
        onStart(intent, startId);
        // With redelivery on, a killed process is restarted and given the last intent again;
        // otherwise it is not restarted for this start.
        return mRedelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
	}

	/**
	 * Affects only onStartCommand calls made after it is set.
	 */
	public void setIntentRedelivery(boolean enabled) {
        mRedelivery = enabled;
    }
	
	/**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, on a worker thread that runs
     * independently from other application logic.
     * After each request is handled, the service calls {@link #stopSelf(int)}
     * with the request's start id.
     *
     * @param intent The value passed to {@link
     *               android.content.Context#startService(Intent)}.
     */
    protected void onHandleIntent(Intent intent) {
    }
    
	private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent)msg.obj);
            // stopSelf(int) stops the service only if this start id is the most recent one, so a
            // newer queued start keeps it running.
            stopSelf(msg.arg1);
        }
    }
}

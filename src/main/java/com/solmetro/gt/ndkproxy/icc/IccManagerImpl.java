package com.solmetro.gt.ndkproxy.icc;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import com.solmetro.gt.ndkproxy.util.GTLog;

/**
 * Implements the ICC service thread logic
 */
final class IccManagerImpl	{
	/**
	 * Handler that runs the Runnables posted to the ICC service thread
	 */
	static class IncomingHandler extends Handler {

		public IncomingHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			GTLog.DBGPRINTF(16, "IccManagerImpl", "GTICCService.IncomingHandler.handleMessage: "+msg + "\n");
			Object obj = msg.obj;
			if(obj != null && obj instanceof Runnable)	{
				((Runnable)obj).run();
			}
		}
	}

	private HandlerThread handlerThread = null;
	/**
	 * Service messenger, set when the service thread is started.
	 */
	Messenger messenger = null;
	private boolean initialized = false;	// Set to true when initialized
	
	/**
	 * Start the ICC service thread
	 */
	synchronized void startServiceThread()	{
		GTLog.DBGPRINTF(16, "IccManagerImpl", "blackStart() IN" + "\n");
		
		// A later call sees handlerThread set and only logs; the initialized check under
		// the lock returns early if a start has already completed.
		if(handlerThread == null)	{
			synchronized(this) {
				if(initialized)	{
					GTLog.DBGPRINTF(16, "IccManagerImpl", "******* GT ICC Service: initialization for the second time is not allowed!" + "\n");
					return;
				}
			}
			
			GTLog.DBGPRINTF(16, "IccManagerImpl", "blackStart() - starting handler thread" + "\n");

			// Run the service thread at background priority
			int threadPriority = Process.THREAD_PRIORITY_BACKGROUND;
			handlerThread = new HandlerThread("GT IccManager Service", threadPriority);
            
            handlerThread.start();
            // HandlerThread.getLooper waits until the started thread has prepared its looper, so
            // the Handler below gets a usable looper.
            Looper looper = handlerThread.getLooper();
            synchronized(this) {
                initialized = true;
                // Wakes any thread waiting on this instance for initialization to finish.
                notifyAll();
            }
            
            // Init the messenger used to communicate with users of ICC
            messenger = new Messenger(new IncomingHandler(looper));
            
		    try {
		    	
		    	// Initialize the ICC thread
		    	Message message = Message.obtain();
		    	// This is the first message sent, so the init task runs on the service thread
		    	// before any Runnable posted later through the messenger.
		    	message.obj = new IccServiceThreadInitTask();
				messenger.send(message);
		    }
		    catch(RemoteException e)	{
		    	// Wrapped as unchecked so callers of startServiceThread need not declare
		    	// RemoteException.
		    	throw new RuntimeException("RemoteException during service thread initialization: ", e);
		    }
		}
		else	{
			GTLog.DBGPRINTF(16, "IccManagerImpl", "******* GT ICC Service: service thread already started, no action"+"\n");
		}
		
		GTLog.DBGPRINTF(16, "IccManagerImpl", "blackStart() OUT" + "\n");
	}

}

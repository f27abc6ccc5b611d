/*
 * Obtains a device ID through a state machine driven by AsyncTasks. First it reads local storage
 * on a background thread. If nothing is stored, it asks each other potential provider app in turn
 * through DeviceIDConsumer, blocking the background thread until each one answers. If none answers
 * with an ID, it generates one, unless the app has registered for a device ID, in which case it
 * waits. Every ID it finds is stored with a location naming its source and time, the state is set
 * to STORED, and the ID is reported through doDeviceIDCallback. State moves forward from
 * onPostExecute on the main thread.
 */
package com.solmetro.gt.deviceid.control;

import android.content.Intent;
import android.os.AsyncTask;

import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.deviceid.algorithm.ProviderObject;
import com.solmetro.gt.deviceid.algorithm.ProviderSelectorAlgorithm;
import com.solmetro.gt.deviceid.broadcastreceiver.DeviceIDReceiver;
import com.solmetro.gt.deviceid.consumer.DeviceIDConsumer;
import com.solmetro.gt.deviceid.consumer.DeviceIDConsumerListener;
import com.solmetro.gt.deviceid.crypto.DeviceIdGenerator;
import com.solmetro.gt.deviceid.provider.BBDDeviceIDObject;
import com.solmetro.gt.deviceid.storage.DeviceIDStore;
import com.solmetro.gt.ndkproxy.util.GTLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Obtains the device ID through a state machine: the locally stored ID is used
 * if present, otherwise other BBD apps are asked for it, and otherwise an ID is
 * generated, unless the app has registered for a device ID, in which case the
 * state machine waits.
 *
 * Any change of state goes through {@link #setState(STATE)}.
 */
public class DeviceIDControlImpl_Android_BBDDeviceID extends DeviceIDControlImpl_Android_Base {

    /**
     * A generated ID is broadcast with this action, one intent per provider package.
     */
    private static final String BROADCAST_ID_ACTION = "com.garrobex.bbd.intent.action.ACTION_ID_BROADCAST";

    /**
     * Extra key under which the BBDDeviceIDObject travels in the broadcast intent.
     */
    private static final String DEVICE_ID_INTENT_OBJECT = "DeviceIDObject";

    protected static final String TAG = "GTDeviceID::DeviceIDControlImpl::";

    /**
     * Number of potential providers found by the current run. It decides whether a generated ID is
     * broadcast.
     */
    private int mProviderCount;

    /**
     * Kept from the search so CalculateDeviceIdTask can address each provider package.
     */
    private List<ProviderObject> mProviders;

    private enum STATE {
        STATE_INIT,
        STATE_STORED,
        STATE_SEARCHING,
        STATE_CALCULATING,
        STATE_WAITING
    }

    /**
     * Starts at INIT. After an ID is found it is STORED, so a later doObtainDeviceID reads storage
     * again. In WAITING, processState does nothing until updateBroadcastedDeviceID sets STORED.
     */
    private STATE mState;

    public DeviceIDControlImpl_Android_BBDDeviceID() {
        setState(STATE.STATE_INIT);
    }

    /**
     * processState() is the key conductor of this class.  It is to start each state up to the point
     * that is async.  On completion of these tasks it will go to the next state until a deviceId is obtained
     * or the state machine waits.
     */
    private void processState(){
        switch (mState) {
            case STATE_INIT:
                // There is no break here, so INIT falls through into the STORED case and also runs
                // the storage check.
                GTLog.DBGPRINTF(16, TAG + "processState() STATE_INIT \n");

            case STATE_STORED:
                // This guard keeps the STORED message from being logged when the case is reached
                // by falling through from INIT.
                if (mState == STATE.STATE_STORED)
                {
                    GTLog.DBGPRINTF(16, TAG + "processState() STATE_STORED \n");
                }

                // Returns immediately; the next state is chosen in CheckStorageTask.onPostExecute.
                new CheckStorageTask().execute();
                break;

            case STATE_SEARCHING:
                GTLog.DBGPRINTF(16, TAG + "processState() STATE_SEARCHING \n");

                ProviderSelectorAlgorithm providerSelectorAlgorithm = new ProviderSelectorAlgorithm();
                List<ProviderObject> providers = providerSelectorAlgorithm.getPotentialProviders();
                
                // Recording the count here lets the generation step broadcast only when this run
                // saw other apps.
                mProviderCount = providers.size();
                mProviders = providers;

                //Only if there are some potential providers shall we ask for the deviceID
                //Otherwise we must calculate the deviceID
                if (mProviderCount > 0){

                    //There are some other BBD apps that may have an DeviceID.  
                    //Ask them for it.
                    new SearchProvidersTask().execute(providers);

                }
                else
                {
                    GTLog.DBGPRINTF(16, TAG + "ProcessState STATE_SEARCHING " +
                            "No other BBD Apps to search for DeviceID \n setState - STATE_CALCULATING \n");
                    // With zero providers the recursive call goes straight to the CALCULATING case
                    // on the same thread, with no async step in between.
                    setState(STATE.STATE_CALCULATING);
                    processState();
                }
                break;

            case STATE_CALCULATING:
                //If the app has registered for a device ID, wait instead of calculating it
                if (canEnterWaitingState()){
                    setState(STATE.STATE_WAITING);
                    return;
                }

                GTLog.DBGPRINTF(16, TAG + "processState() STATE_CALCULATING \n");

                //Do the computation on an async task.  When we have the deviceId back - process
                new CalculateDeviceIdTask().execute();

                //The next state will be handled in the onPostExecute method of CalculateDeviceIdTask
                break;

            case STATE_WAITING:
                GTLog.DBGPRINTF(16, TAG + "processState() STATE_WAITING \n");
                // Nothing is restarted from here; WAITING is left only when a broadcast ID
                // arrives.
                break;
        }
    }
    
    /**
     * Sets the current state of the state machine.
     * 
     * @param state - the {@link STATE new state}
     */
    private void setState(STATE state){
        mState = state;
    }

    /**
     * Whether the state machine should wait instead of calculating the device ID.
     *
     * @return true if the app has registered for a device ID
     */
    protected boolean canEnterWaitingState(){
        boolean accountFound = DeviceIdGenerator.hasRegisteredForDeviceID();
        return (accountFound);
    }

    @Override
    protected void doObtainDeviceID() {
        // The count is cleared at every start, so the broadcast decision never uses a provider
        // count left from an earlier run.
        mProviderCount = 0;
        processState();
    }

    
    /**
     * Delete the stored BBDDeviceId and do nothing else
     */
    @Override
    public void deleteBBDDeviceID() {
        // Only storage is cleared and the state is kept. From STORED, the next run finds empty
        // storage and moves on to searching.
        DeviceIDStore deviceIdStore = new DeviceIDStore();
        deviceIdStore.removeDeviceIdFromSharedPref();
    }

    /**
     * Update of Broadcasted DeviceId by existing BBD app.
     * <p>Stores a non-empty ID, reports it and unregisters the receiver.</p>
     * @param id - Id to be used for <code>deviceId</code>
     * @param receiver - The DeviceIDReceiver pertaining to the intent which provided this callback 
     */
    @Override
    public void updateBroadcastedDeviceID(String id, DeviceIDReceiver receiver) {

        GTLog.DBGPRINTF(16, TAG + "updateBroadcastedDeviceID" + id + "\n");
        // An empty ID stores nothing and gives no callback, but the receiver is still unregistered
        // below.
        if (!id.isEmpty()) {
            // Store the DeviceId received from the broadcast
            long currentTime = System.currentTimeMillis();
            String packageName = "DeviceID Broadcasted ";
            // The location is "DeviceID Broadcasted " followed by the current time in
            // milliseconds, marking the source of the ID.
            String location = packageName + currentTime;
            DeviceIDStore deviceIdStore = new DeviceIDStore();
            deviceIdStore.storeDeviceIdToSharedPref(id,location);
            // This is the only step in the class that takes the machine out of WAITING.
            setState(STATE.STATE_STORED);
            doDeviceIDCallback(id);
        }

        // The receiver is unregistered whether or not the ID was usable, so it handles exactly one
        // broadcast.
        GTBaseContext.getInstance().getApplicationContext().unregisterReceiver(receiver);
    }

    class CalculateDeviceIdTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            
            GTLog.DBGPRINTF(16, TAG + "CalculatingDeviceIDAsyncTask DeviceId Generated \n");
            DeviceIdGenerator deviceIdGenerator = new DeviceIdGenerator();
            // Generation runs on the background thread; only the ID string is passed on, and the
            // status is dropped.
            BBDDeviceIDObject deviceIDObject = deviceIdGenerator.generateDeviceId();
            String deviceId = deviceIDObject.getDeviceId();

            return deviceId;
        }

        @Override
        protected void onPostExecute(String id) {
            super.onPostExecute(id);

            // An empty generated ID stores nothing, gives no callback, and leaves the state at
            // CALCULATING.
            if (!id.isEmpty()) {
                
                long currentTime = System.currentTimeMillis();
                String packageName = "Generated ";
                String location = packageName + currentTime;
                
                // Store the generated id
                DeviceIDStore deviceIDStore = new DeviceIDStore();
                deviceIDStore.storeDeviceIdToSharedPref(id, location);
                setState(STATE.STATE_STORED);
                // The ID is broadcast only if this run's search found providers, and is sent to
                // the packages in mProviders.
                if (mProviderCount > 0){
                    //Broadcast to other apps
                    sendDeviceIDBroadcast(id);
                }
                
                doDeviceIDCallback(id);
            }
        }
        
        /**
         * Helper method which broadcasts the DeviceID to other
         * apps that have registered with our receiver.
         * 
         * @param id - the device ID to broadcast
         */
        private void sendDeviceIDBroadcast(String id){
            
            GTLog.DBGPRINTF(16, TAG + "sendDeviceIDBroadcast" + id + "\n");
            
            // One object, with status 1001, is reused for every intent in the loop.
            BBDDeviceIDObject deviceIdObj = new BBDDeviceIDObject(id, 1001);
            for (ProviderObject provider : mProviders) {
                Intent intent = new Intent();
                intent.setAction(BROADCAST_ID_ACTION);
                // setPackage limits each intent to the named app rather than every receiver of the
                // action.
                intent.setPackage(provider.getPackageName());
                intent.putExtra(DEVICE_ID_INTENT_OBJECT, deviceIdObj);

                GTBaseContext.getInstance().getApplicationContext().sendBroadcast(intent);
            }
        }
    }

    class CheckStorageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String deviceId = "";
            DeviceIDStore deviceIdStore = new DeviceIDStore();
            deviceId = deviceIdStore.readDeviceIdFromSharedPref();

            return deviceId;
        }

        @Override
        protected void onPostExecute(String id) {
            super.onPostExecute(id);

            //If device is stored on this device - Callback
            if (!id.isEmpty()) {
                // A stored ID is reported as it is, without rewriting storage or asking other
                // apps.
                GTLog.DBGPRINTF(16, TAG + "CheckStorageAsyncTask DeviceId Stored \n");
                setState(STATE.STATE_STORED);
                doDeviceIDCallback(id);
            }
            else {
                GTLog.DBGPRINTF(16, TAG + "CheckStorageAsyncTask No DeviceId locally stored processNextState STATE_SEARCHING \n");
                // Empty storage moves the machine to SEARCHING. The processState call runs on the
                // main thread and starts the search.
                setState(STATE.STATE_SEARCHING);
                processState();
            }
        }
    }

    /**
     * Acts as its own listener. The background thread binds to one provider at a time, then waits
     * on resultRef until onResult, called from the service connection, sets resultReady and
     * notifies.
     */
    class SearchProvidersTask extends AsyncTask<List<ProviderObject>, Void, Void> implements
            DeviceIDConsumerListener {

        /**
         * Serves both as the lock and as the slot for the answer. While it is null, onResult drops
         * incoming answers.
         */
        private AtomicReference<BBDDeviceIDObject> resultRef;
        private boolean resultReady = false;
        BBDDeviceIDObject result;
        private String providerPackage;

        public Void searchProviders(List<ProviderObject>... params) {

            List<ProviderObject> providers = params[0];
            // The result and source are reset at the start so an answer from an earlier run is
            // never reused.
            result = new BBDDeviceIDObject("",0);
            providerPackage = "";

            int nProviders = providers.size();

            GTLog.DBGPRINTF(16, "" + TAG
                    + "SearchingProvidersAsyncTask: Number Providers = " + nProviders + "\n");

            for (int i = 0; i < nProviders; ++i) {

                String packageName = providers.get(i).getPackageName();
                // Skips this app's own package so it never binds to itself.
                if (packageName.equals(GTBaseContext.getInstance().getApplicationContext().getPackageName()))
                    continue;
                String serviceName = providers.get(i).getComponentName();

                GTLog.DBGPRINTF(16, "" + TAG
                        + "SearchingProvidersAsyncTask retrieving DeviceId from  " + packageName
                        + " using Service " + serviceName + "\n");

                // The reference is created once and reused for later providers. It is only
                // recreated after a failed bind set it to null.
                if (resultRef == null) {
                    resultRef = new AtomicReference<BBDDeviceIDObject>(result);
                }

                // Cleared before binding so an answer from the previous provider is not taken as
                // this provider's reply.
                resultReady = false;
                // requestDeviceId replaces the consumer's listener and unbinds its previous
                // connection, so only this provider's connection can answer.
                if (DeviceIDConsumer.getInstance().requestDeviceId(this, packageName, serviceName))
                {
                    //wait for the provider's answer
                    synchronized (resultRef) {
                        try {
                            // If onResult already ran before this thread took the lock,
                            // resultReady is true and the thread skips waiting. The loop also
                            // absorbs spurious wakeups.
                            while (!resultReady)
                            {
                                resultRef.wait();
                            }
                        }
                        catch (InterruptedException e)
                        {
                            // After an interrupt the code still reads whatever resultRef holds at
                            // that moment.
                            e.printStackTrace();
                        }
                        result = resultRef.get();
                        resultRef.set(null);

                        // The first non-empty ID wins and ends the loop. An empty answer moves on
                        // to the next provider.
                        if (!result.getDeviceId().isEmpty()) {
                            providerPackage = packageName;
                            break;
                        }

                    }
                }
                else {
                    // After a failed bind the result is reset and resultRef is dropped, so a late
                    // onResult is ignored.
                    result = new BBDDeviceIDObject("",0);
                    resultRef = null;
                }
            }
            return null;
        }

        @Override
        protected Void doInBackground(List<ProviderObject>... params) {
            searchProviders(params);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            String id = result.getDeviceId();

            //If this was successful then store the ID with the provider package and time, and callback
            if (!id.isEmpty()) {
                GTLog.DBGPRINTF(16, TAG + "SearchingProvidersAsyncTask DeviceId Retrieved \n");
                long currentTime = System.currentTimeMillis();
                // The location is the provider's package, a space, and the current time in
                // milliseconds.
                String location = providerPackage + " " + currentTime;

                DeviceIDStore deviceIdStore = new DeviceIDStore();
                deviceIdStore.storeDeviceIdToSharedPref(id, location);
                setState(STATE.STATE_STORED);
                doDeviceIDCallback(id);
            }
            else {
                GTLog.DBGPRINTF(16, TAG + "SearchingProvidersAsyncTask No DeviceId Retrieved processNextState - STATE_CALCULATING \n");
                // No provider gave an ID, so the machine falls back to generating one, or waiting.
                setState(STATE.STATE_CALCULATING);
                processState();

            }

        }

        @Override
        public void onResult(BBDDeviceIDObject result, boolean exception) {

            // The exception flag is ignored. After a failed remote call, the object the consumer
            // last held is delivered as the answer.
            AtomicReference<BBDDeviceIDObject> ref = resultRef;
            if (ref != null) {

                synchronized (ref) {
                    resultReady = true;
                    resultRef.set(result);
                    // Wakes the background thread blocked in searchProviders. The flag is set
                    // under the same lock, so the wake-up cannot be missed.
                    resultRef.notify();
                }
            }
        }
    }
}

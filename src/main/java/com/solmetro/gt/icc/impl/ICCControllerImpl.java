/*
 * Routes incoming ICC intents to an IccManager that is built on a background thread, and buffers
 * everything that arrives before that manager exists. Until serviceReady installs the manager,
 * intents wait in a per-sender queue, state listeners wait in a set, and the state is tracked
 * locally. serviceReady then hands all of these over, wires the side-channel and inter-device
 * managers, and wakes threads blocked on the two conditions. onReceivedIntent decides for each
 * intent whether to pass it on, queue it while the container is ICC-locked, or process it at once,
 * and it updates the library state. The role getters lazily create one object each and give it the
 * manager once that manager is known.
 */
package com.solmetro.gt.icc.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.solmetro.gt.containercomms.invoke.SideChannelSignallingServiceImpl;
import com.solmetro.gt.icc.ActivationDelegationClient;
import com.solmetro.gt.icc.ActivationDelegationServer;
import com.solmetro.gt.icc.AppContainerState;
import com.solmetro.gt.icc.AppControl;
import com.solmetro.gt.icc.AuthDelegationClient;
import com.solmetro.gt.icc.AuthDelegationServer;
import com.solmetro.gt.icc.CertificateSigningRequestClient;
import com.solmetro.gt.icc.CertificateSigningRequestServer;
import com.solmetro.gt.icc.ICCController;
import com.solmetro.gt.icc.IccCommand;
import com.solmetro.gt.icc.IccManagerState;
import com.solmetro.gt.icc.IccManagerStateListener;
import com.solmetro.gt.icc.IccProtocol;
import com.solmetro.gt.icc.IccServicesClient;
import com.solmetro.gt.icc.IccServicesServer;
import com.solmetro.gt.icc.IccSideChannelEvent;
import com.solmetro.gt.icc.InterDeviceContainerControl;
import com.solmetro.gt.icc.InterDeviceSubContainerControl;
import com.solmetro.gt.icc.ReauthClient;
import com.solmetro.gt.icc.ReauthServer;
import com.solmetro.gt.interdevice_icc.InterDeviceManager;
import com.solmetro.gt.ndkproxy.icc.IccActivity;
import com.solmetro.gt.ndkproxy.icc.IccManager;
import com.solmetro.gt.ndkproxy.util.GTLog;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ICCControllerImpl implements ICCController, IccRequestQueue {

    private static final String TAG = ICCControllerImpl.class.getSimpleName();

    /**
     * Runs on the thread started by the constructor, so building the IccManager does not block the
     * caller. It then enters serviceReady, which needs this controller's monitor and so waits for
     * any synchronized call in progress to finish.
     */
    class IccManagerCreateTask implements Runnable {
        public IccManagerCreateTask() {
        }

        public void run() {
            GTLog.DBGPRINTF(16, TAG, " IccManagerCreateTask().run() IN\n");
            IccManager man = IccManager.createInstance(_appControl);
            GTLog.DBGPRINTF(16, TAG, " IccManagerCreateTask().run() IccManager.getInstance() returned\n");
            serviceReady(man);
            GTLog.DBGPRINTF(16, TAG, " IccManagerCreateTask().run() OUT\n");
        }
    }

    public ICCControllerImpl(final AppControl appControl) {
        this(appControl, null);
    }

    /**
     * Starts with an empty queue and listener set and a local state of 0. The manager is created
     * asynchronously, so every method must cope with _iccMan still being null until serviceReady
     * has run.
     */
    public ICCControllerImpl(final AppControl appControl, final Activity activity) {
        GTLog.DBGPRINTF(16, TAG, " ICCControllerImpl() IN\n");
        this._appControl = appControl;
        requestQueue = new LinkedHashMap<String, QueuedIntent>();
        _stateListeners = new HashSet<IccManagerStateListener>();
        _state = new IccManagerState();
        _state.setState(0);
        GTLog.DBGPRINTF(16, TAG, " ICCControllerImpl() starting creator thread...\n");
        // Starts the creator thread only after every field is initialised, because serviceReady
        // reads _state, _stateListeners and requestQueue.
        new Thread(new IccManagerCreateTask()).start();
        GTLog.DBGPRINTF(16, TAG, " ICCControllerImpl() OUT\n");
    }

    /**
     * Parses the intent with IccProtocol and reads its "authorize" annotation. If the intent does
     * not parse or has no such annotation, the result is false.
     */
    private boolean isAuthConReq(final Intent intent) {
        Boolean res = null;
        IccSideChannelEvent event = IccProtocol.onReceivedIntent(intent, null);
        if (event != null) {
            res = (Boolean) event.annotations.get("authorize");
        }
        return res != null ? res.booleanValue() : false;
    }

    /**
     * Decides whether two CON_REQ intents are interchangeable auth-delegate requests, so that
     * onReceivedIntent can replace a queued one with the newer one.
     */
    public static boolean matchingAuthDelegateIntents(final Intent intent0, final Intent intent1) {
        boolean matching = false;
        IccSideChannelEvent event0 = IccProtocol.onReceivedIntent(intent0, null);
        IccSideChannelEvent event1 = IccProtocol.onReceivedIntent(intent1, null);

        // Both events must agree on bundle id, command and version, both must carry
        // "serverPublic", and both must carry "authorize" equal to true.
        if (event0.appBundleId.equals(event1.appBundleId) && event0.command.equals(event1.command) && event0.version.equals(event1.version)
                && event0.annotations.containsKey("serverPublic") && event1.annotations.containsKey("serverPublic")
                && event0.annotations.containsKey("authorize") && event1.annotations.containsKey("authorize")
                && event0.annotations.get("authorize").equals(true) && event1.annotations.get("authorize").equals(true)) {
            // The keys must exist and their values must also be non-null. A present but null
            // "serverPublic" therefore gives false.
            if (event0.annotations.get("serverPublic") != null && event1.annotations.get("serverPublic") != null) {
                matching = true;
            } else {
                matching = false;
            }
        }

        return matching;
    }

    /**
     * Drains the queue in insertion order and removes each entry after handing it to the manager.
     * This relies on _iccMan already being set, because queued entries are processed with the
     * container state they were saved with.
     */
    private void processIccRequestQueue() {
        Iterator<Map.Entry<String, QueuedIntent>> it = requestQueue.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, QueuedIntent> currentEntry = it.next();

            String bundleId = currentEntry.getKey();
            QueuedIntent qitt = currentEntry.getValue();
            GTLog.DBGPRINTF(16, TAG, " processIccRequestQueue() processing queued intent: " + qitt.toString() + "\n");
            _iccMan.processIncomingIntent(qitt.intent, qitt.containerState, qitt.component);
            // Removing through the iterator keeps the traversal valid. After the loop the map is
            // empty.
            it.remove();
        }
    }

    /**
     * Blocks until serviceReady has set _iccMan. Rechecking in a loop covers spurious wakeups. An
     * interrupt ends the wait, and the method returns without rethrowing.
     */
    private void waitForIccManager() {
        GTLog.DBGPRINTF(16, TAG, "waitFor() _iccMan IN\n");
        serviceReadyLock.lock();
        try {
            while (_iccMan == null) {
                GTLog.DBGPRINTF(16, TAG, "waitFor waiting _iccMan\n");
                // await releases serviceReadyLock while waiting and takes it back before
                // returning, so the wait can end only after serviceReady's finally block unlocks.
                iccManReadyCondition.await();
            }
        } catch (InterruptedException ex) {
        } finally {
            serviceReadyLock.unlock();
        }
        GTLog.DBGPRINTF(16, TAG, "waitFor() _iccMan OUT\n");
    }

    /**
     * Works like waitForIccManager, but waits on its own condition, which serviceReady signals
     * only after the inter-device manager has been created and set up.
     */
    private void waitForInterDeviceManager() {
        GTLog.DBGPRINTF(16, TAG, "waitFor() _interDeviceMan IN\n");
        serviceReadyLock.lock();
        try {
            while (_interDeviceMan == null) {
                GTLog.DBGPRINTF(16, TAG, "waitFor waiting _interDeviceMan\n");
                interdeviceManReadyCondition.await();
            }
        } catch (InterruptedException ex) {
        } finally {
            serviceReadyLock.unlock();
        }
        GTLog.DBGPRINTF(16, TAG, "waitFor() _interDeviceMan OUT\n");
    }

    @Override
    public synchronized void addIccManagerStateListener(final IccManagerStateListener listener) {
        // Before the service is up, listeners are held here, and serviceReady registers them with
        // the manager and clears the set.
        if (_serviceIsUp) {
            _iccMan.addIccManagerStateListener(listener);
        } else {
            _stateListeners.add(listener);
        }
    }

    @Override
    public synchronized void addToQueue(Intent intent, ComponentName component) {
        GTLog.DBGPRINTF(16, TAG, " onReceivedIntent() queing for later processing\n");

        // The queue key is the component string up to its last "/", for example "a/b/c" gives
        // "a/b". With no component, the key is the CC extra. A later intent with the same key
        // replaces the earlier one.
        String sender = component == null ? null : component.toString();
        String bundleId =
            sender == null ?
                intent.getExtras().getString("android.intent.extra.CC") :
                sender.substring(0, sender.lastIndexOf("/"));

        QueuedIntent qitt = new QueuedIntent();
        qitt.intent = intent;
        qitt.component = component;
        // This entry has no container state, unlike entries queued by onReceivedIntent.
        requestQueue.put(bundleId, qitt);
    }

    /**
     * Blocks until the manager exists, because the side-channel service is created in serviceReady
     * alongside it.
     */
    @Override
    public boolean canSendRequest(String toPackageName) {
        waitForIccManager();
        if (_sideChannelService.canSendSideChannelData(toPackageName).isAppInstalled()) {
            return true;
        }
        return false;
    }

    @Override
    public synchronized ActivationDelegationClient getActivationDelegationClient() {
        GTLog.DBGPRINTF(16, TAG, " getActivationDelegationClient() IN\n");
        // Each role getter creates its object once. If the manager already exists it is attached
        // here, otherwise serviceReady attaches it later, so callers may fetch a role object
        // before or after startup.
        if (_actDelegClientImpl == null) {
            _actDelegClientImpl = new ActivationDelegationClientImpl();
            if (_iccMan != null) {
                _actDelegClientImpl.setIccManager(_iccMan);
            }
        }
        GTLog.DBGPRINTF(16, TAG, " getActivationDelegationClient() OUT\n");
        return _actDelegClientImpl;
    }

    @Override
    public synchronized ActivationDelegationServer getActivationDelegationServer() {
        GTLog.DBGPRINTF(16, TAG, " getActivationDelegationServer() IN\n");
        if (_actDelegServerImpl == null) {
            _actDelegServerImpl = new ActivationDelegationServerImpl();
            if (_iccMan != null) {
                _actDelegServerImpl.setIccManager(_iccMan);
            }
        }
        GTLog.DBGPRINTF(16, TAG, " getActivationDelegationServer() OUT\n");
        return _actDelegServerImpl;
    }

    @Override
    public synchronized AuthDelegationClient getAuthDelegationClient() {
        GTLog.DBGPRINTF(16, TAG, " getAuthDelegationClient() IN\n");
        if (_authDelegClientImpl == null) {
            _authDelegClientImpl = new AuthDelegationClientImpl();
            if (_iccMan != null) {
                _authDelegClientImpl.setIccManager(_iccMan);
            }
        }
        GTLog.DBGPRINTF(16, TAG, " getAuthDelegationClient() OUT\n");
        return _authDelegClientImpl;
    }

    @Override
    public synchronized AuthDelegationServer getAuthDelegationServer() {
        GTLog.DBGPRINTF(16, TAG, " getAuthDelegationServer() IN\n");
        if (_authDelegServerImpl == null) {
            _authDelegServerImpl = new AuthDelegationServerImpl();
            if (_iccMan != null) {
                _authDelegServerImpl.setIccManager(_iccMan);
            }
        }
        GTLog.DBGPRINTF(16, TAG, " getAuthDelegationServer() OUT\n");
        return _authDelegServerImpl;
    }

    @Override
    public synchronized CertificateSigningRequestClient getCertificateSigningRequestClient() {
        GTLog.DBGPRINTF(16, TAG, " getCertificateSigningRequestClient() IN\n");
        if (_csrRequestClientImpl == null) {
            _csrRequestClientImpl = new CertificateSigningRequestClientImpl();
            if (_iccMan != null) {
                _csrRequestClientImpl.setIccManager(_iccMan);
            }
        }
        GTLog.DBGPRINTF(16, TAG, " getCertificateSigningRequestClient() OUT\n");
        return _csrRequestClientImpl;
    }

    @Override
    public synchronized CertificateSigningRequestServer getCertificateSigningRequestServer() {
        GTLog.DBGPRINTF(16, TAG, " getCertificateSigningRequestServer() IN\n");
        if (_csrRequestServerImpl == null) {
            _csrRequestServerImpl = new CertificateSigningRequestServerImpl();
            if (_iccMan != null) {
                _csrRequestServerImpl.setIccManager(_iccMan);
            }
        }
        GTLog.DBGPRINTF(16, TAG, " getCertificateSigningRequestServer() OUT\n");
        return _csrRequestServerImpl;
    }

    @Override
    public IccManagerState getIccManagerState() {
        // Until the manager exists, the locally tracked state is returned. It is updated by
        // onReceivedIntent and handed to the manager in serviceReady.
        if (_serviceIsUp) {
            return _iccMan.getIccManagerState();
        } else {
            return _state;
        }
    }

    @Override
    public IccServicesClient getIccServicesClient() {
        // Waits for both managers, because the services objects are built with both and have no
        // setter to receive them later.
        waitForIccManager();
        waitForInterDeviceManager();
        if (_servicesClient == null) {
            _servicesClient = new IccServicesClientImpl(_iccMan, _interDeviceMan);
        }
        return _servicesClient;
    }

    @Override
    public IccServicesServer getIccServicesServer() {
        waitForIccManager();
        waitForInterDeviceManager();
        if (_servicesServer == null) {
            _servicesServer = new IccServicesServerImpl(_iccMan, _interDeviceMan);
        }
        return _servicesServer;
    }

    @Override
    public InterDeviceContainerControl getInterDeviceContainerControl() {
        GTLog.DBGPRINTF(16, TAG, " getInterDeviceContainerControl() IN\n");
        // Unlike the other role objects, this one needs neither manager and is created without
        // waiting.
        if (_containerControl == null) {
            _containerControl = new InterDeviceContainerControlImpl();
        }
        GTLog.DBGPRINTF(16, TAG, " getInterDeviceContainerControl() OUT\n");
        return _containerControl;
    }

    public InterDeviceSubContainerControl getInterDeviceSubContainerControl() {
        GTLog.DBGPRINTF(16, TAG, " getInterDeviceSubContainerControl() IN\n");
        if (_subContainerControl == null) {
            _subContainerControl = new InterDeviceSubContainerControlImpl();
        }
        GTLog.DBGPRINTF(16, TAG, " getInterDeviceSubContainerControl() OUT\n");
        return _subContainerControl;
    }

    @Override
    public synchronized ReauthClient getReauthClient() {
        GTLog.DBGPRINTF(16, TAG, " getReauthClient() IN\n");
        if (_reauthClientImpl == null) {
            _reauthClientImpl = new ReauthClientImpl();
            if (_iccMan != null) {
                _reauthClientImpl.setIccManager(_iccMan);
            }
        }
        GTLog.DBGPRINTF(16, TAG, " getReauthClient() OUT\n");
        return _reauthClientImpl;
    }

    @Override
    public synchronized ReauthServer getReauthServer() {
        GTLog.DBGPRINTF(16, TAG, " getReauthServer() IN\n");
        if (_reauthServerImpl == null) {
            _reauthServerImpl = new ReauthServerImpl();
            if (_iccMan != null) {
                _reauthServerImpl.setIccManager(_iccMan);
            }
        }
        GTLog.DBGPRINTF(16, TAG, " getReauthServer() OUT\n");
        return _reauthServerImpl;
    }

    public synchronized boolean isICCIntent(final Intent intent) {
        GTLog.DBGPRINTF(16, TAG, " isICCIntent() IN\n");
        boolean res = intent.getAction().equalsIgnoreCase("com.solmetro.gd.intent.action.ACTION_ICC_COMMAND");
        GTLog.DBGPRINTF(16, TAG, " isICCIntent() OUT\n");
        return res;
    }

    @Override
    public synchronized boolean isIccRequestQueueEmpty() {
        GTLog.DBGPRINTF(16, TAG, "isIccRequestQueueEmpty() IN\n");
        final int sz = requestQueue.size();
        GTLog.DBGPRINTF(16, TAG, "isIccRequestQueueEmpty() Queue size =" + sz + "\n");
        GTLog.DBGPRINTF(16, TAG, "isIccRequestQueueEmpty() OUT\n");
        return sz == 0;
    }

    @Override
    public synchronized boolean isIccRequestQueueLocked() {
        GTLog.DBGPRINTF(16, TAG, "isIccRequestQueueLocked() - queue locked = " + _lockedQueued + "\n");
        return _lockedQueued;
    }

    /**
     * Convenience overload that wraps the locked flag in a fresh AppContainerState, so that the
     * other container-state fields keep their defaults.
     */
    public synchronized boolean onReceivedIntent(
        Intent intent,
        boolean containerLocked,
        ComponentName component)
    {
        AppContainerState containerState = new AppContainerState();
        containerState.setContainerLocked(containerLocked);
        return onReceivedIntent(intent, containerState, component);
    }

    @Override
    public synchronized void onReceivedIntentResponse(final Intent intent, final ComponentName component) {
        GTLog.DBGPRINTF(16, TAG, " onReceivedIntentResponse() IN\n");

        // Before the service is up, the response is dropped rather than queued.
        if (_serviceIsUp) {
            _iccMan.processIncomingIntent(intent, component);
        }
        GTLog.DBGPRINTF(16, TAG, " onReceivedIntentResponse() OUT\n");
    }

    @Override
    public synchronized void processPendingRequests() {
        GTLog.DBGPRINTF(16, TAG, " processPendingRequests() IN\n");
        // Clears the lock flag first, so that intents arriving after this call are no longer
        // forced into the queue.
        _lockedQueued = false;

        IccManagerState state = getIccManagerState();
        // In states 2 and 3 draining is deferred, so the queue keeps its entries until
        // processQueue or a later call drains it.
        if (state.getState() == 2
            || state.getState() == 3) {
            GTLog.DBGPRINTF(16, TAG,
                            "+ processPendingRequests() IccMan still processing ICC so defer pending processing\n");
        } else {
            GTLog.DBGPRINTF(16, TAG,
                            "+ processPendingRequests() IccMan not procesing ICC so process queue immidiately\n");
            // pending processing
            processIccRequestQueue();
        }
        GTLog.DBGPRINTF(16, TAG, "- processPendingRequests()\n");
        GTLog.DBGPRINTF(16, TAG, " processPendingRequests() OUT\n");
    }

    @Override
    public synchronized void processQueue() {
        GTLog.DBGPRINTF(16, TAG, "processQueue() Queue IN\n");
        processIccRequestQueue();
        GTLog.DBGPRINTF(16, TAG, "processQueue() Queue OUT\n");
    }

    /**
     * Stores the id so that serviceReady can pass it on if the manager does not exist yet.
     */
    @Override
    public void registerCurrentAuthDelegate(final String id) {
        _currentAuthDelegate = id;
        /*
         * If the IccManager has already been created, pass this info along to
         * it, otherwise serviceReady() passes it on once the IccManager
         * is created.
         */
        if (_iccMan != null) {
            _iccMan.registerCurrentAuthDelegate(id);
        }
    }

    @Override
    public void removeIccManagerStateListener(final IccManagerStateListener listener) {
        // Before the service is up this has no effect, so a listener added earlier is still handed
        // to the manager by serviceReady.
        if (_serviceIsUp) {
            _iccMan.removeIccManagerStateListener(listener);
        }
    }

    public synchronized void serviceReady(final IccManager man) {
        GTLog.DBGPRINTF(16, TAG, "serviceReady() IN\n");
        // Holding serviceReadyLock for the whole setup means that threads woken by signalAll
        // cannot return from await until the finally block unlocks. They therefore see the fully
        // wired manager, not just a non-null field.
        serviceReadyLock.lock();
        try {
            _iccMan = man;
            _iccMan.registerCurrentAuthDelegate(_currentAuthDelegate);
            // Registers this object as the manager's request queue, through which the manager can
            // reach the queue-related methods of this class.
            _iccMan.setIccRequestQueue(this);
            _serviceIsUp = true;
            _sideChannelService = new SideChannelSignallingServiceImpl();
            iccManReadyCondition.signalAll();
            _iccMan.setSideChannelService(_sideChannelService);

            for (IccManagerStateListener listener : _stateListeners) {
                _iccMan.addIccManagerStateListener(listener);
            }

            _stateListeners.clear();

            // Hands the state reached before startup to the manager and resets the local copy.
            // From now on getIccManagerState reads from the manager, because _serviceIsUp is
            // already true.
            _iccMan.setIccManagerState(_state.getState());
            _state.setState(0);

            // Attaches the manager to any role objects that were requested before it existed.
            if (_authDelegServerImpl != null) {
                _authDelegServerImpl.setIccManager(_iccMan);
            }

            if (_authDelegClientImpl != null) {
                _authDelegClientImpl.setIccManager(_iccMan);
            }

            if (_actDelegServerImpl != null) {
                _actDelegServerImpl.setIccManager(_iccMan);
            }

            if (_actDelegClientImpl != null) {
                _actDelegClientImpl.setIccManager(_iccMan);
            }

            if (_csrRequestServerImpl != null) {
                _csrRequestServerImpl.setIccManager(_iccMan);
            }

            if (_csrRequestClientImpl != null) {
                _csrRequestClientImpl.setIccManager(_iccMan);
            }

            if (_reauthClientImpl != null) {
                _reauthClientImpl.setIccManager(_iccMan);
            }

            if (_reauthServerImpl != null) {
                _reauthServerImpl.setIccManager(_iccMan);
            }

            // The inter-device manager is created only here, after the side-channel service
            // exists, because its setup takes both the IccManager and that service.
            _interDeviceMan = InterDeviceManager.createInstance();
            _iccMan.setGDWearInterDeviceManager(_interDeviceMan);
            //Enable inter device communication
            _interDeviceMan.setupInterDeviceManager(_iccMan, _sideChannelService);
            // Releases threads in waitForInterDeviceManager, such as getIccServicesClient, once
            // setup has been requested.
            interdeviceManReadyCondition.signalAll();

            IccActivity.setController(this);

            // if queue is not locked do this
            if (!_lockedQueued) {
                // When the queue is not locked, intents buffered during startup are drained now.
                // Otherwise they stay queued until processPendingRequests or processQueue runs.
                this.processPendingRequests();
            } else {
                GTLog.DBGPRINTF(
                    16,
                    TAG,
                    " serviceReady() - queue is locked. size=" + requestQueue.size() + "\n");
            }
        } finally {
            serviceReadyLock.unlock();
        }
        GTLog.DBGPRINTF(16, TAG, "serviceReady() OUT\n");
    }

    @Override
    public synchronized void shutDownICC() {
        GTLog.DBGPRINTF(16, TAG, " shutDownICC() IN\n");
        // Relies on the manager existing, then drops every queued intent and clears the lock flag.
        _iccMan.shutDownICC();
        _lockedQueued = false;
        requestQueue.clear();
        GTLog.DBGPRINTF(16, TAG, " shutDownICC() OUT\n");
    }

    @Override
    public synchronized boolean onReceivedIntent(
        final Intent intent,
        final AppContainerState containerStateIn,
        final ComponentName component)
    {
        GTLog.DBGPRINTF(16, TAG, " onReceivedIntent() IN\n");
        final AppContainerState containerState;
        // A null state is replaced by a default AppContainerState, so the checks below can always
        // call its methods.
        if (containerStateIn == null) {
            containerState = new AppContainerState();
            GTLog.DBGPRINTF(13, TAG, " onReceivedIntent() - containerState is null\n");
        } else {
            containerState = containerStateIn;
        }
        boolean res = true;
        // Receiving the same Intent object twice in a row is detected by identity hash. The repeat
        // returns true without any processing or state update. The field starts at 0, and it
        // records only the most recent intent.
        if (_previousIntentHashCode != System.identityHashCode(intent)) {
            GTLog.DBGPRINTF(16, TAG, " onReceivedIntent() - new intent\n");
            _previousIntentHashCode = System.identityHashCode(intent);

            /*
             * The following lines of code are meant to decide whether the Intent should be processed right away.
             */
            String sender = component == null ? null : component.toString();
            // Uses the same key rule as addToQueue, so one queue entry is kept per sender.
            String bundleId =
                sender == null ?
                    intent.getExtras().getString("android.intent.extra.CC") :
                    sender.substring(0, sender.lastIndexOf("/"));

            boolean isAuthIntent = false;
            IccCommand cmd = null;
            // cmd stays null for intents that fail the ICC scheme check. Such intents match none
            // of the command sets below and get state 1 if they are saved.
            if (IccProtocol.checkICCScheme(intent)) {
                cmd = IccProtocol.getIntentICCCommandType(intent.getData());
                if (cmd == IccCommand.CON_REQ) {
                    isAuthIntent = isAuthConReq(intent);
                }
            }

            // Marks non-auth CON_REQ and STREAM_PUSH as the commands whose container-state error
            // lets them bypass the queue.
            final boolean queueIntentFlag =
                (cmd == IccCommand.CON_REQ && !isAuthIntent) || (cmd == IccCommand.STREAM_PUSH);

            boolean queueIntent = false;
            // Once one intent has been queued because of a lock, every later intent queues too,
            // unless it is cleared by one of the overrides below.
            if (_lockedQueued) {
                queueIntent = true;
            }
            final boolean passThrough =
                EnumSet.of(
                    IccCommand.ACT_REQ,
                    IccCommand.CSR_REQ,
                    IccCommand.CSR_RESP,
                    IccCommand.REAUTH_REQ,
                    IccCommand.REAUTH_RESP).contains(cmd);
            // Pass-through commands are never lock-queued. A flagged command is not queued when
            // getErrorForContainerState is nonzero, for example a non-auth CON_REQ in an errored
            // container, even when _lockedQueued is set. Only otherwise does an ICC-locked
            // container force queueing and set the lock flag.
            if (passThrough ||
                (queueIntentFlag && IccManager.getErrorForContainerState(containerState) != 0)) {
                queueIntent = false;
            } else if (containerState.isICCLocked()) {
                queueIntent = true;
                _lockedQueued = true;
            }

            // An auth CON_REQ from an unprovisioned container is never lock-queued, so it goes
            // straight on to processing below.
            if (cmd == IccCommand.CON_REQ && isAuthIntent && !containerState.isProvisioned()) {
                GTLog.DBGPRINTF(14, TAG, " onReceivedIntent() Not provisioned and send errror for auth req. \n");
                queueIntent = false;
            }

            if (queueIntent) {
                GTLog.DBGPRINTF(14, TAG, " onReceivedIntent()"
                                    + " saving for later processing because of lock\n");

                // Only logs the case where ICC is locked but the container is not. The intent is
                // still queued.
                if (!containerState.isContainerLocked()) {
                    GTLog.DBGPRINTF(13, TAG, " onReceivedIntent()"
                                        + " Intent being queued but GD is not locked\n");
                }

                QueuedIntent qitt = new QueuedIntent();
                // Queues a copy marked with "ICC_Intent_Queued", so that the caller's Intent
                // object is not modified.
                Intent copy = new Intent(intent);
                copy.putExtra("ICC_Intent_Queued", true);
                qitt.intent = copy;
                qitt.containerState = containerState;
                qitt.component = component;

                // put replaces any entry with the same key and returns the old one, so at most one
                // queued intent exists per sender.
                QueuedIntent previous = requestQueue.put(bundleId, qitt);
                GTLog.DBGPRINTF(14, TAG, " New ICC Queue Size = " + requestQueue.size() + "\n");

                // An empty slot means the intent was saved, so res is true and the state is
                // updated below.
                if (previous == null) {
                    res = true;
                } else {

                    GTLog.DBGPRINTF(
                        16,
                        TAG,
                        "onReceivedIntent() already saved\n");

                    Intent oldIntent = previous.intent;
                    IccCommand previousCmd = IccProtocol.getIntentICCCommandType(oldIntent.getData());
                    // For two matching auth-delegate CON_REQs, the entry is removed and put again.
                    // This moves it to the end of the insertion order, and because the slot is now
                    // empty, put returns null and res becomes true.
                    if (cmd == IccCommand.CON_REQ
                        && previousCmd == IccCommand.CON_REQ
                        && matchingAuthDelegateIntents(oldIntent, qitt.intent)) {

                        QueuedIntent removed = requestQueue.remove(bundleId);
                        if (removed == null) {
                            res = false;
                            GTLog.DBGPRINTF(
                                12,
                                TAG,
                                "onReceivedIntent() could not save as pre-exists\n");
                        } else {
                            previous = requestQueue.put(bundleId, qitt);
                            if (previous == null) {
                                GTLog.DBGPRINTF(
                                    16,
                                    TAG,
                                    "onReceivedIntent() saved for later\n");
                                res = true;
                            } else {
                                res = false;
                                GTLog.DBGPRINTF(
                                    12,
                                    TAG,
                                    "onReceivedIntent() could not save\n");
                            }
                        }
                    } else {
                        // Any other collision reports false, although the new intent has already
                        // replaced the old one in the map. The state update below is then skipped.
                        res = false;
                    }
                }

            } else {
                // Even without a lock, intents that arrive before startup are queued, uncopied and
                // unmarked, and serviceReady drains them.
                if (_serviceIsUp == false) {
                    GTLog.DBGPRINTF(16, TAG, " onReceivedIntent()" + " saving for later processing\n");
                    res = true;
                    QueuedIntent qitt = new QueuedIntent();
                    qitt.intent = intent;
                    qitt.component = component;
                    qitt.containerState = containerState;
                    QueuedIntent previous = requestQueue.put(bundleId, qitt);
                } else {
                    GTLog.DBGPRINTF(16, TAG, " onReceivedIntent() processing right away\n");
                    // Processing right away returns false, which tells the caller the intent was
                    // consumed rather than saved, and skips the state update.
                    this._iccMan.processIncomingIntent(intent, containerState, component);
                    res = false;
                }
            }

            // update the library state
            if (res) {
                // Only saved intents change the state. FRONT gives 6, STREAM_PUSH gives 7, CON_REQ
                // gives 8 when authorising and 9 otherwise, and every other command gives 1.
                int state = 1;
                if (cmd == IccCommand.FRONT) {
                    state = 6;
                } else if (cmd == IccCommand.STREAM_PUSH) {
                    state = 7;
                } else if (cmd == IccCommand.CON_REQ) {
                    if (isAuthIntent) {
                        state = 8;
                    } else {
                        state = 9;
                    }
                }

                if (_serviceIsUp) {
                    _iccMan.setIccManagerState(state);
                } else {
                    _state.setState(state);
                    // Before startup no manager can notify anyone, so the held listeners are
                    // called here with the local state.
                    for (IccManagerStateListener listener : _stateListeners) {
                        listener.onStateUpdate(_state);
                    }
                }
            }
            GTLog.DBGPRINTF(16, TAG, " onReceivedIntent() OUT res=" + res + "\n");
        } else {
            GTLog.DBGPRINTF(16, TAG, " onReceivedIntent() - previously processed intent\n");
            GTLog.DBGPRINTF(16, TAG, " onReceivedIntent() OUT 1\n");
            return true;
        }
        return res;
    }

    // --------------------------------------------------------------------------------------
    // class data

    class QueuedIntent {
        /**
         * The intent to replay, the sender component and the container state it arrived with, all
         * passed together to processIncomingIntent.
         */
        public Intent intent;
        public ComponentName component;
        public AppContainerState containerState;
    }

    // fields

    static final long WAIT_TIMEOUT_MS = 20 * 1000L;

    /**
     * Static, so all instances of this class share it, and the serviceReady of any instance
     * reattaches it to that instance's manager.
     */
    private static AuthDelegationServerImpl _authDelegServerImpl;

    private static AuthDelegationClientImpl _authDelegClientImpl;

    private AppControl _appControl;
    /**
     * Becomes true in serviceReady right after the manager is set. Several methods use it to
     * choose between the manager and the local buffers.
     */
    private boolean _serviceIsUp = false;
    private IccManager _iccMan = null;
    private InterDeviceManager _interDeviceMan = null;

	private ActivationDelegationClientImpl _actDelegClientImpl = null;
    private ActivationDelegationServerImpl _actDelegServerImpl = null;

	private CertificateSigningRequestClientImpl _csrRequestClientImpl = null;
    private CertificateSigningRequestServerImpl _csrRequestServerImpl = null;

	private ReauthClientImpl _reauthClientImpl = null;
    private ReauthServerImpl _reauthServerImpl = null;


    private IccServicesClient _servicesClient = null;
    private IccServicesServer _servicesServer = null;

	private InterDeviceContainerControlImpl _containerControl = null;
	private InterDeviceSubContainerControlImpl _subContainerControl = null;

    private SideChannelSignallingServiceImpl _sideChannelService = null;
    /**
     * Keyed by sender bundle id in insertion order. Replacing the value of an existing key keeps
     * that key's original position.
     */
    private LinkedHashMap<String, QueuedIntent> requestQueue;
    private int _previousIntentHashCode;
    /**
     * Set when an intent is queued because the container is ICC-locked. It is cleared by
     * processPendingRequests and shutDownICC, and while it is set serviceReady does not drain the
     * queue.
     */
    private boolean _lockedQueued = false;
    private String _currentAuthDelegate = null;
    /**
     * Local state used only before the manager exists. It is reset to 0 after being handed over.
     */
    private IccManagerState _state;
    private Set<IccManagerStateListener> _stateListeners;
    /**
     * Guards the two startup waits. It is separate from this object's monitor, so
     * getIccServicesClient and getIccServicesServer can block without holding the monitor that
     * serviceReady needs.
     */
    private Lock serviceReadyLock = new ReentrantLock();
    private Condition iccManReadyCondition = serviceReadyLock.newCondition();
    private Condition interdeviceManReadyCondition = serviceReadyLock.newCondition();
}

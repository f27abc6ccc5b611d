/*
 * Acts as a singleton front for inter-device control and forwards every InterDeviceControl call to
 * an implementation that is loaded at runtime by reflection. The constructor tries once to load
 * the wearable control class through the application class loader and call its static
 * createInstance. On any failure the delegate stays null and the failure is only logged. Each
 * forwarding method first calls checkWearableInterface, which throws an Error while no delegate is
 * linked, so callers need isWearableFrameworkSupported to return true before forwarding. That
 * method also retries the link when no delegate exists.
 */
package com.solmetro.gt.interdevice_icc;

import android.os.Bundle;

import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.ndkproxy.util.GTLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

public class InterDeviceHardwareAdaptor extends InterDeviceControl {
    private static final String TAG = InterDeviceHardwareAdaptor.class.getSimpleName();
    /**
     * The single shared instance, created on the first createInstance call.
     */
    private static InterDeviceHardwareAdaptor _instance = null;
    private InterDeviceControl mWearableInterface;
    private Class mWearableControlClass;

    private InterDeviceHardwareAdaptor() {
        super();
        GTLog.DBGPRINTF(16, TAG, "InterDeviceHardwareAdaptor()\n");
        attemptToLinkWearableLibrary();
    }

    private void attemptToLinkWearableLibrary() {
        GTLog.DBGPRINTF(16, TAG, "attemptToLinkWearableLibrary()\n");
        try {
            // The application's class loader finds the class only if the support library is
            // packaged with the app.
            ClassLoader classLoader = GTBaseContext.getInstance().getApplicationContext().getClassLoader();
            String className = "com.solmetro.gt.wearsupport.GTWearInterDeviceControl";
            mWearableControlClass = classLoader.loadClass(className);
            Method createWearableInterfaceMethod = mWearableControlClass.getMethod("createInstance");
            // Invoking with a null receiver works because createInstance is static. The result
            // must be an InterDeviceControl, otherwise the cast throws ClassCastException, which
            // the generic Exception handler below catches.
            Object wearableInterfaceInstance = createWearableInterfaceMethod.invoke(null);
            mWearableInterface = (InterDeviceControl) wearableInterfaceInstance;
            GTLog.DBGPRINTF(16, TAG, "attemptToLinkWearableLibrary() SUCCESS\n");
            return;
        } catch (ClassNotFoundException ie2) {
            GTLog.DBGPRINTF(12, TAG, "ClassNotFoundException()\n");
        } catch (IllegalAccessException ie2) {
            GTLog.DBGPRINTF(12, TAG, "IllegalAccessException()\n");
        } catch (NoSuchMethodException ie2) {
            GTLog.DBGPRINTF(12, TAG, "NoSuchMethodException()\n");
        } catch (InvocationTargetException ie2) {
            GTLog.DBGPRINTF(12, TAG, "InvocationTargetException()\n");
        } catch (Exception e) {
            GTLog.DBGPRINTF(12, TAG, "Exception()" + e.toString() + "\n");
        } catch (Error e) {
            GTLog.DBGPRINTF(12, TAG, "Error()" + e.toString() + "\n");
        }
        GTLog.DBGPRINTF(16, TAG, "attemptToLinkWearableLibrary() FAILURE\n");
    }

    /**
     * Throws an unchecked Error instead of returning a code, so every forwarded call fails
     * immediately while no delegate is linked.
     */
    private void checkWearableInterface() {
        if (mWearableInterface == null) {
            GTLog.DBGPRINTF(12, TAG, "Wearable Interface is NULL\n");
            throw new Error("Error - GD Wearable Support Library not linked");
        }
    }

    /**
     * The first call runs the reflective link through the constructor. Later calls return the same
     * object even if that link failed.
     */
    public static InterDeviceHardwareAdaptor createInstance() {
        if (_instance == null) {
            _instance = new InterDeviceHardwareAdaptor();
        }
        return _instance;
    }

    @Override
    public int connect() {
        checkWearableInterface();
        return mWearableInterface.connect();
    }

    @Override
    public void disconnect() {
        checkWearableInterface();
        mWearableInterface.disconnect();
    }

    @Override
    public Collection<InterDeviceObject> getConnectedNodes() {
        checkWearableInterface();
        return mWearableInterface.getConnectedNodes();
    }

    @Override
    public InterDeviceObject getLocalNode() {
        checkWearableInterface();
        return mWearableInterface.getLocalNode();
    }

    /**
     * Returns false on any call that starts with no delegate, even if the retry inside succeeds.
     * After a late link, only the next call reports true.
     */
    public boolean isWearableFrameworkSupported() {
        boolean isSupported = true;
        if (mWearableInterface == null) {
            attemptToLinkWearableLibrary();
            isSupported = false;
            GTLog.DBGPRINTF(14, TAG, "isWearableFrameworkSupported() false\n");
        } else {
            GTLog.DBGPRINTF(14, TAG, "isWearableFrameworkSupported() true\n");
        }
        return isSupported;
    }

    @Override
    public void registerCallbackInterface(InterDeviceControlCallbackInterface interDeviceControlCallbackInterface) {
        checkWearableInterface();
        mWearableInterface.registerCallbackInterface(interDeviceControlCallbackInterface);
    }

    @Override
    public void registerDeviceConnectedCallbackInterface(InterDeviceConnectedCallbackInterface deviceConnectedCallbackInterface) {
        checkWearableInterface();
        mWearableInterface.registerDeviceConnectedCallbackInterface(deviceConnectedCallbackInterface);
    }

    @Override
    public int sendMessage(String path, String type, String messageJSON, String payload) {
        checkWearableInterface();
        return mWearableInterface.sendMessage(path, type, messageJSON, payload);
    }

    @Override
    public int sendMessageToNode(String networkNodeID, String path, Bundle messageBundle) {
        checkWearableInterface();
        return mWearableInterface.sendMessageToNode(networkNodeID, path, messageBundle);
    }

    @Override
    public void setup() {
        checkWearableInterface();
        mWearableInterface.setup();
    }

    @Override
    public int sendMessage(String path, Bundle message) {
        checkWearableInterface();
        return mWearableInterface.sendMessage(path, message);
    }

    @Override
    public int sendMessageToNode(String networkNodeID, String path, String type, String messageJSON, String payload) {
        checkWearableInterface();
        return mWearableInterface.sendMessageToNode(networkNodeID, path, type, messageJSON, payload);
    }
}

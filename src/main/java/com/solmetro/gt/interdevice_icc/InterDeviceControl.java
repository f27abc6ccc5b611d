/*
 * Abstract link between paired devices. A subclass connects and sets up, registers callbacks,
 * exposes the local and connected nodes, and sends messages either without a target or to one
 * node, as JSON-and-payload strings or as a Bundle.
 */
package com.solmetro.gt.interdevice_icc;

import android.os.Bundle;

import java.util.Collection;

/** The wearable link between paired devices (implemented by the wearable support library). */
public abstract class InterDeviceControl {

    protected InterDeviceControl() {
    }

    public abstract int connect();

    public abstract void disconnect();

    public abstract Collection<InterDeviceObject> getConnectedNodes();

    public abstract InterDeviceObject getLocalNode();

    public abstract void registerCallbackInterface(InterDeviceControlCallbackInterface interDeviceControlCallbackInterface);

    public abstract void registerDeviceConnectedCallbackInterface(InterDeviceConnectedCallbackInterface deviceConnectedCallbackInterface);

    /**
     * Sends without naming a node; the sendMessageToNode overloads take a network node ID first.
     */
    public abstract int sendMessage(String path, String type, String messageJSON, String payload);

    public abstract int sendMessageToNode(String networkNodeID, String path, Bundle messageBundle);

    public abstract void setup();

    /**
     * Bundle form of sendMessage, with the same int status return.
     */
    public abstract int sendMessage(String path, Bundle message);

    public abstract int sendMessageToNode(String networkNodeID, String path, String type, String messageJSON, String payload);
}

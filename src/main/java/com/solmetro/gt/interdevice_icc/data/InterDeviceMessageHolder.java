/*
 * Keeps one received message together with its attachment names until it can be delivered. The
 * caller stores the parsed parameters and request id, then records each attachment's file name as
 * it arrives and reads the names back by id or all at once.
 */
package com.solmetro.gt.interdevice_icc.data;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A received message held while its attachments arrive: its parts, its request id and the
 * attachment file names, by the sender's attachment id.
 */
public final class InterDeviceMessageHolder {
    private InterDeviceDataMessage.MessageParameters messageParameters;
    private String requestID;
    /**
     * Insertion order is kept, so getAttachmentFilenames returns names in the order they were
     * added; adding an id again replaces its name without moving it.
     */
    private final Map<String, String> attachmentFilenames = new LinkedHashMap<>();

    public InterDeviceDataMessage.MessageParameters getMessageParameters() {
        return messageParameters;
    }

    public void setMessageParameters(InterDeviceDataMessage.MessageParameters messageParameters) {
        this.messageParameters = messageParameters;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public InterDeviceDataMessage.MessageType getMessageType() {
        return messageParameters == null ? null : messageParameters.getMessageType();
    }

    public void addAttachmentFilename(String attachmentID, String filename) {
        attachmentFilenames.put(attachmentID, filename);
    }

    public String getAttachmentFilenameValue(String attachmentID) {
        return attachmentFilenames.get(attachmentID);
    }

    public Collection<String> getAttachmentFilenames() {
        return attachmentFilenames.values();
    }
}

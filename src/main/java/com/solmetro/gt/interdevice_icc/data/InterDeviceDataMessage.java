/*
 * Holds the types that describe an ICC service message passed between paired devices. The class
 * has no instances; it only holds the message-kind enum and the parameter record, and the record's
 * parsed boxes decide the kind.
 */
package com.solmetro.gt.interdevice_icc.data;

import android.os.Bundle;

import com.solmetro.gt.icc.GTBox;
import com.solmetro.gt.icc.ICCController;

/** An ICC service message between paired devices. */
public final class InterDeviceDataMessage {

    public enum MessageType {
        ERequest,
        EResponse,
        EError
    }

    /**
     * A message's parts: the boxes are filled when a message is parsed (mCode stays
     * Integer.MIN_VALUE unless it is an error), the plain fields when one is sent.
     */
    public static final class MessageParameters {
        public final GTBox<String> mServiceID = new GTBox<>();
        public final GTBox<String> mRequestID = new GTBox<>();
        public final GTBox<String> mVersion = new GTBox<>();
        public final GTBox<String> mMessage = new GTBox<>();
        public final GTBox<String> mMethod = new GTBox<>();
        public final GTBox<Object> mParamsHolder = new GTBox<>();
        public final GTBox<Integer> mCode = new GTBox<>(Integer.MIN_VALUE);
        public final GTBox<Boolean> mCustomCode = new GTBox<>(false);
        public String mApplication;
        public String[] mAttachments;
        public Bundle mParamsRaw;
        public ICCController.ForegroundOption mFront;

        /** The kind of message the parsed parts make. */
        public MessageType getMessageType() {
            // Any code other than the sentinel makes an error, whatever else is set; e.g. a
            // message with a service id and code 5 is still EError.
            if (mCode.getValue() != null && mCode.getValue() != Integer.MIN_VALUE) {
                return MessageType.EError;
            }
            // With no error, a service id marks a request, and its absence, as in a bare answer,
            // marks a response.
            return mServiceID.getValue() != null ? MessageType.ERequest : MessageType.EResponse;
        }
    }

    private InterDeviceDataMessage() {
    }
}

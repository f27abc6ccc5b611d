/*
 * Plain data with public mutable fields; IccSenderData wraps an instance and reads these fields
 * directly.
 */
package com.solmetro.gt.icc;

import java.util.Map;

/** One ICC message as read from an intent: who sent it, which command and its annotations. */
public class IccSideChannelEvent {
    public String appBundleId;
    public String senderAppPackage;
    public String senderActivityName;
    public String sideChannelMarker;
    public IccVersion version;
    public IccCommand command;
    public Map<String, Object> annotations;
}

package com.solmetro.gt.interdevice_icc;

/**
 * Utility class for handling the InterDevice GD Wear address and node IDs in Inter Device messages
 */
public class InterDeviceUtils
{
    /**
     * When using Inter Device messages we're using StubSender classes that don't carry any information about
     * InterDevice addresses (Address or NodeID), yet the StubSender instance has to be aware of the distant side address.
     * Shifting the concept of the InterDevice messages to the generic external (IPC) layer, we need to abstract the
     * used Address for this IPC instance.
     */
    public static String createGenericAddress(String specificNodeGDWearAddress)
    {
        // InterDevice address includes node ID, let's remove it
        String specificNodeIdStart = "NODE_E!!";
        // Keeps everything after the first "NODE_E!!", e.g. "!!GDWEAR!!NODE_S!!n1NODE_E!!abc"
        // gives "abc", without the "!!GDWEAR!!" prefix.
        int startIndexOfWearEndMark = specificNodeGDWearAddress.indexOf(specificNodeIdStart) + specificNodeIdStart.length();
        return specificNodeGDWearAddress.substring(startIndexOfWearEndMark);
    }

    /**
     * Result is always "!!GDWEAR!!NODE_S!!" + nodeID + "NODE_E!!" + rest, so any node ID already
     * in the input is replaced.
     */
    public static String createSpecificNodeGDWearAddress(String genericGDWearAddress, String nodeID)
    {
        if(isSpecificNodeGDWearAddress(genericGDWearAddress)) {
            // InterDevice address includes node ID, let's remove it
            String specificNodeIdStart = "NODE_E!!";
            int startIndexOfWearEndMark = genericGDWearAddress.indexOf(specificNodeIdStart) + specificNodeIdStart.length();
            genericGDWearAddress = genericGDWearAddress.substring(startIndexOfWearEndMark);
        }
        else if (genericGDWearAddress.startsWith("!!GDWEAR!!")) {
            // 10 is the length of "!!GDWEAR!!", so the prefix is not doubled in the result.
            genericGDWearAddress = genericGDWearAddress.substring(10);
        }
        return "!!GDWEAR!!" + "NODE_S!!" + nodeID + "NODE_E!!" + genericGDWearAddress;
    }

    public static String getNodeID(String specificNodeGDWearAddress)
    {
        // Null for any address without both node markers, including a null address.
        if (!isSpecificNodeGDWearAddress(specificNodeGDWearAddress)) return null;
        final String specificNodeIdStart = "NODE_S!!";
        int startIndexOfNodeId = specificNodeGDWearAddress.indexOf(specificNodeIdStart) + specificNodeIdStart.length();
        int endIndexOfNodeId   = specificNodeGDWearAddress.indexOf("NODE_E!!");
        // Text between the first "NODE_S!!" and the first "NODE_E!!", e.g. "n1" for the example
        // above.
        return specificNodeGDWearAddress.substring(startIndexOfNodeId, endIndexOfNodeId);
    }

    private static boolean isGDWearAddress(String address)
    {
        if (address == null)return false;
        if(address.startsWith("!!GDWEAR!!"))
            return true;
        else
            return false;
    }

    public static boolean isInterDeviceAddress(String address)
    {
        return isGDWearAddress(address);
    }

    public static boolean isSpecificNodeGDWearAddress(String address) {
        if (address == null) return false;
        // Only checks that both markers are present, not their order or the "!!GDWEAR!!" prefix.
        return address.contains("NODE_S!!") && address.contains("NODE_E!!");

    }
}

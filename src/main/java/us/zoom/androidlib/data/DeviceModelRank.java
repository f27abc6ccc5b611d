/*
 * Three ranks ordered from most to least capable; High has ordinal 0.
 */
package us.zoom.androidlib.data;

/** How capable the device is, for choices like the video frame rate. */
public enum DeviceModelRank {
    High,
    Medium,
    Low
}

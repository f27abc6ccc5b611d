package us.zoom.androidlib.data;

/**
 * The host an event task runs on: an activity or a fragment. Tasks cast it back to the host type.
 */
public interface EventData {
}

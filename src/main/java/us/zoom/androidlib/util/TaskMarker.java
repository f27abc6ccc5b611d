package us.zoom.androidlib.util;

/**
 * a marker interface for listeners
 * 
 */
public interface TaskMarker {

}

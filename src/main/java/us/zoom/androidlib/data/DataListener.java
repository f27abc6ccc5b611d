package us.zoom.androidlib.data;

/** Marks a screen that takes data (contacts, sessions) from the messenger's listeners. */
public interface DataListener {
}

/*
 * Callback contract for file operations: additions, deletions, renames, selection, errors,
 * warnings, cancellation, loading start and completion, and refresh requests.
 */
package us.zoom.androidlib.app;

public interface FileOperationListener {
    void onFileAdded(String pathName, String name, String parentPath, long modifiedTime, int type);

    void onFileDeleted(String pathName);

    void onFileRenamed(String path, String newName);

    void onFileSelected(String pathName);

    void onError(String error);

    void onWarning(String warning);

    void onCancel();

    void onLoadStarted();

    void onComplete();

    void onOperationFinished(boolean isVirtualMic, String name);

    void onRefresh();
}

/*
 * Keeps a current directory and a cached listing of its readable, non-hidden entries, for moving
 * through the file system one step at a time. setCurrentDir picks the directory and splits its
 * absolute path into segments, goUp pops the last segment to find the parent, and refreshFiles
 * fills the cached list through listDirectory. getFiles reloads lazily when the cached path no
 * longer matches the current directory, while setPath and goUp reload at once. The instance filter
 * applies to every listing, including listFilesInto and countFiles.
 */
package us.zoom.androidlib.app;

import android.os.Environment;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.utils.StringUtils;

class FileBrowser {
    @Nullable
    private ArrayList<String> pathSegments;
    @Nullable
    private List<File> files;
    @Nullable
    private FilenameFilter filter;
    @Nullable
    private File currentDir;
    @Nullable
    private String currentPath;

    /**
     * currentDir is cleared before setCurrentDir so a null or invalid path falls back to external
     * storage or the root; no constructor loads the listing, which getFiles does on its first
     * call.
     */
    public FileBrowser() {
        this.pathSegments = new ArrayList<>();
        this.files = new ArrayList<>();
        this.filter = null;
        this.currentDir = null;
        this.setCurrentDir((String)null);
    }

    public FileBrowser(String path) {
        this.pathSegments = new ArrayList<>();
        this.files = new ArrayList<>();
        this.filter = null;
        this.currentDir = null;
        this.setCurrentDir(path);
    }

    public FileBrowser(String path, FilenameFilter filter) {
        this.pathSegments = new ArrayList<>();
        this.files = new ArrayList<>();
        this.filter = null;
        this.currentDir = null;
        this.setCurrentDir(path);
        this.filter = filter;
    }

    @Nullable
    public FilenameFilter getFilter() {
        return this.filter;
    }

    public void setFilter(@Nullable FilenameFilter filter) {
        this.filter = filter;
    }

    public void setPath(String path) {
        this.setCurrentDir(path);
        this.refreshFiles();
    }

    public void goUp() {
        if (this.currentDir != null) {
            String dirLast;
            // With no segments left, the root is the only place to go.
            if (this.pathSegments.size() == 0) {
                this.currentDir = new File("/");
            } else {
                dirLast = this.currentDir.toString();
                String fileLast = this.pathSegments.remove(this.pathSegments.size() - 1);
                // Cutting at the last occurrence of the popped segment gives the parent: for
                // /sdcard/Music the segments are "", "sdcard", "Music", so "Music" is removed and
                // the path becomes /sdcard/. From /sdcard the popped "sdcard" leaves "/". The
                // leading empty segment then cuts at the end of the string and keeps "/".
                String path = dirLast.substring(0, dirLast.lastIndexOf(fileLast));
                if (StringUtils.isEmptyOrNull(path)) {
                    this.currentDir = new File("/");
                } else {
                    this.currentDir = new File(path);
                }
            }

            this.refreshFiles();
        }
    }

    @Nullable
    public File getCurrentDir() {
        return this.currentDir;
    }

    @Nullable
    public String getCurrentPath() {
        return this.currentDir == null ? null : this.currentDir.getPath();
    }

    @Nullable
    public List<File> getFiles() {
        // The cache is valid only while currentPath equals the current directory's path;
        // refreshFiles clears currentPath first, so a failed reload leaves the cache marked stale
        // and null is returned.
        if (this.currentPath == null || this.currentDir == null || !this.currentPath.equals(this.currentDir.getPath())) {
            boolean result = this.refreshFiles();
            if (!result) {
                return null;
            }
        }

        return this.files;
    }

    public void listFilesInto(String path, List<File> receiver) throws Exception {
        // Appends to the caller's list without clearing it.
        listDirectory(path, this.filter, receiver);
    }

    public int countFiles(String path) throws Exception {
        List<File> files = new ArrayList<>();
        listDirectory(path, this.filter, files);
        return files.size();
    }

    private void setCurrentDir(String path) {
        if (!StringUtils.isEmptyOrNull(path)) {
            File file = new File(path);
            if (file.isDirectory()) {
                this.currentDir = file;
            }
        }

        // A rejected path keeps any directory already set, so setPath with a bad path stays put;
        // only a null currentDir triggers the fallback.
        if (this.currentDir == null) {
            // Fall back to external storage when readable, otherwise the file system root.
            if (Environment.getExternalStorageDirectory().isDirectory() && Environment.getExternalStorageDirectory().canRead()) {
                this.currentDir = Environment.getExternalStorageDirectory();
            } else {
                this.currentDir = new File("/");
            }
        }

        this.splitPathSegments();
    }

    private boolean refreshFiles() {
        if (this.currentDir == null) {
            return false;
        } else {
            // Cleared in place because getFiles hands out this same list object, so callers
            // holding it see the reload.
            this.files.clear();
            this.currentPath = null;

            try {
                listDirectory(this.currentDir.getPath(), this.filter, this.files);
            } catch (Exception e) {
                return false;
            }

            this.currentPath = this.currentDir.getPath();
            return true;
        }
    }

    private void splitPathSegments() {
        if (this.currentDir == null) {
            return;
        }
        this.pathSegments.clear();
        // The leading '/' yields an empty first segment, and the root alone yields no segments at
        // all.
        String[] fileNameArray = this.currentDir.getAbsolutePath().split("/");

        for(int i = 0; i < fileNameArray.length; ++i) {
            this.pathSegments.add(fileNameArray[i]);
        }

    }

    public static void listDirectory(String path, FilenameFilter filter, List<File> receiver) {
        // Adds nothing when the path is empty, missing, unreadable or not a directory; listFiles
        // may also return null, e.g. on an I/O error, which likewise adds nothing.
        if (StringUtils.isEmptyOrNull(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists() && file.canRead() && file.isDirectory()) {
            File[] entries;
            if (filter == null) {
                entries = file.listFiles();
            } else {
                entries = file.listFiles(filter);
            }

            if (receiver != null && entries != null) {
                File[] dirFilesArray = entries;
                int len = entries.length;

                for(int i = 0; i < len; ++i) {
                    file = dirFilesArray[i];
                    // The filter was already applied by listFiles; this check keeps only readable,
                    // visible regular files and directories.
                    if (file.canRead() && !file.isHidden() && file.exists() && (file.isFile() || file.isDirectory())) {
                        receiver.add(file);
                    }
                }

            }
        }
    }


}

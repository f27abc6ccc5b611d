/*
 * Mutable holder for one file's path, name, size, modification time in epoch milliseconds, type
 * code and directory flag, all filled through setters.
 */
package us.zoom.androidlib.app;

import java.util.Date;

public class FileInfo {
    private String path;
    private String name;
    private long size;
    private long modifiedTime;
    private int type;
    private boolean directory;

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public String getName() {
        return this.name;
    }

    public String getParentPath() {
        // The path "/" is special-cased to return an empty string. Otherwise the prefix before the
        // last character with code 47 is returned, without that character.
        if (this.path.equals("/")) {
            return "";
        } else {
            int i = this.path.lastIndexOf(47);
            return this.path.substring(0, i);
        }
    }

    public String getPath() {
        return this.path;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public long getSize() {
        return this.size;
    }

    public int getType() {
        return this.type;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Stores the Date as epoch milliseconds, the same unit the long overload takes; a null Date
     * throws NullPointerException.
     */
    public void setModifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime.getTime();
    }

    public void setType(int type) {
        this.type = type;
    }
}

// Stand-in for the secure-container SDK runtime's secure file: a path inside the app's secure
// container. Here the container is a private directory of the app (GDAndroid.getContainerRoot())
// and every path, absolute or relative, names a file under it; the contents are plain java.io
// files (no encryption). Before the runtime is started the path is used as given. While the
// container is not authorized (locked, wiped) its writes are refused as the runtime's API calls are.
package com.solmetro.gd.file;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.error.GDNotAuthorizedError;

import java.io.IOException;

public class File extends java.io.File {

    public File(String path) {
        super(inContainer(path));
    }

    static String inContainer(String path) {
        java.io.File root = GDAndroid.getInstance().getContainerRoot();
        if (root == null || path == null) {
            return path;
        }
        String rootPath = root.getAbsolutePath();
        if (path.equals(rootPath) || path.startsWith(rootPath + separator)) {
            return path;
        }
        return new java.io.File(root, path.startsWith(separator) ? path.substring(1) : path).getPath();
    }

    @Override
    public boolean createNewFile() throws IOException {
        checkAuthorized();
        return super.createNewFile();
    }

    @Override
    public boolean mkdir() {
        checkAuthorized();
        return super.mkdir();
    }

    @Override
    public boolean delete() {
        checkAuthorized();
        return super.delete();
    }

    @Override
    public boolean renameTo(java.io.File dest) {
        checkAuthorized();
        return super.renameTo(dest);
    }

    private static void checkAuthorized() {
        if (!GDAndroid.getInstance().isAuthorized()) {
            throw new GDNotAuthorizedError("the container is not authorized");
        }
    }
}

// Stand-in for the secure-container SDK runtime's secure file reader: reads a file of the secure
// container (see File) through java.io.
package com.solmetro.gd.file;

import java.io.FileNotFoundException;

public class FileInputStream extends java.io.FileInputStream {

    public FileInputStream(java.io.File file) throws FileNotFoundException {
        super(file instanceof File ? file : new File(file.getPath()));
    }
}

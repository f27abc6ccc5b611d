/*
 * Deserializes objects but rejects any class whose name was not given to the constructor.
 * resolveClass checks each class descriptor read from the stream against that list before normal
 * resolution.
 */
package com.solmetro.gt.util;

import com.solmetro.gt.ndkproxy.util.GTLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

/**
 * Filtered Object Input Stream
 */
public class FilteredObjectInputStream extends ObjectInputStream {
    private final List<String> allowedClassNames = new ArrayList<String>();

    /**
     * Constructor for Filtered Object Input Stream
     * @param inputStream - The InputStream to be filtered
     * @param allowedClasses - The classes to allow
     */
    public FilteredObjectInputStream(final InputStream inputStream, final Class<?>... allowedClasses) throws IOException {
        super(inputStream);
        for (final Class<?> allowedClass : allowedClasses) {
            allowedClassNames.add(allowedClass.getName());
        }
    }

    @Override
    protected Class<?> resolveClass(final ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // The match is on the exact binary name. Every class met in the stream must be listed,
        // including serializable superclasses, field object types and array types such as
        // "[Ljava.lang.String;".
        if (!allowedClassNames.contains(desc.getName())) {
            GTLog.DBGPRINTF(GTLog.LOG_ERROR, "class is not allowed: " + desc.getName());
            throw new InvalidClassException(desc.getName(), "class is not allowed");
        }
        return super.resolveClass(desc);
    }
}

package org.chromium.support_lib_boundary.a;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;

/**
 * Reflection helpers for passing objects across class loaders as invocation handlers and
 * dynamic proxies.
 */
public class a_2 {
    /**
     * Returns whether the object is an instance of the named class, as loaded by the object's own
     * class loader.
     */
    public static boolean a(Object object, String className) {
        try {
            // Passing false skips static initialization. The name is resolved through the object's
            // own class loader, so a same-named class from another loader is not what gets tested.
            // A missing class counts as "not an instance". The object must not be null.
            Class clazz = Class.forName(className, false, object.getClass().getClassLoader());
            return clazz.isInstance(object);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Finds the method with the same name and parameter types in the class of the same name
     * loaded by the given class loader.
     */
    public static Method a(Method method, ClassLoader implClassLoader)
            throws ClassNotFoundException, NoSuchMethodException {
        // Method objects cannot be invoked on classes from another loader, so the method is looked
        // up again by name in the implementing loader.
        Class clazz = Class.forName(method.getDeclaringClass().getName(), true, implClassLoader);
        Class[] argumentTypes = method.getParameterTypes();
        // getDeclaredMethod finds only methods declared on that exact class, not inherited ones.
        // The parameter Class objects come from the caller's loader, so every parameter type must
        // resolve to the same class in both loaders, or NoSuchMethodException follows.
        return clazz.getDeclaredMethod(method.getName(), argumentTypes);
    }

    /**
     * Creates a dynamic proxy for the given interface type.
     *
     * @param <T> the interface type that should be proxied
     * @param interfaceClass the interface class type we're creating the proxy for
     * @param invocationHandler the invocation handler that serves as a proxy target
     */
    @Nullable
    public static <T> T a(@NonNull Class<T> interfaceClass,
            @Nullable InvocationHandler invocationHandler) {
        // A null handler yields null, not a proxy.
        if (invocationHandler == null) return null;
        // The proxy is defined in this class's loader, so interfaceClass must be visible from it.
        Object untyped = Proxy.newProxyInstance(
                a_2.class.getClassLoader(), new Class[] {interfaceClass},
                invocationHandler);
        return interfaceClass.cast(untyped);
    }

    /**
     * Wraps the object in an invocation handler that forwards calls to it.
     */
    @Nullable
    @RequiresApi(19)
    public static InvocationHandler a(@Nullable Object object) {
        // Null maps to null so that optional values cross the boundary unchanged.
        if (object == null) return null;
        return new a_3(object);
    }

    /**
     * Calls {@link #a(Object)} for each object inside the given array.
     */
    @Nullable
    @RequiresApi(19)
    public static InvocationHandler[] a(@Nullable Object[] objects) {
        if (objects == null) return null;
        // The result has the same length as the input, and null entries stay null.
        InvocationHandler[] newObjects = new InvocationHandler[objects.length];
        for (int i = 0; i < newObjects.length; i++) {
            newObjects[i] = a(objects[i]);
        }
        return newObjects;
    }

    /**
     * Returns the object wrapped by the given invocation handler.
     */
    @Nullable
    public static Object a(@Nullable InvocationHandler handler) {
        if (handler == null) return null;
        // The handler must have been made by a(Object); any other handler throws
        // ClassCastException.
        return ((a_3)handler).a();
    }

    /**
     * Returns whether this is an eng or userdebug build.
     */
    private static boolean a() {
        return "eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE);
    }

    /**
     * Returns whether the collection has the feature, or on debug builds the feature with a
     * ":dev" suffix.
     */
    public static boolean a(Collection<String> collection, String feature) {
        // The ":dev" form counts only on eng or userdebug builds. For example, "X" matches a
        // collection holding "X:dev" only there.
        return collection.contains(feature)
                || (a() && collection.contains(feature + ":dev"));
    }

    /**
     * Returns whether a String[] has a feature string, either feature itself or feature with a ":dev"
     * suffix if a debug build.
     */
    public static boolean a(String[] features, String feature) {
        return a(Arrays.asList(features), feature);
    }

    /**
     * Forwards every proxy call to the wrapped target, resolving the method again in the target's
     * loader on each call.
     */
    @RequiresApi(19)
    private static class a_3 implements InvocationHandler {
        private final Object a;

        public a_3(@NonNull Object target) {
            a = target;
        }

        @NonNull
        public Object a() {
            return a;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            ClassLoader implLoader = a.getClass().getClassLoader();
            try {
                return a_2.a(method, implLoader).invoke(a, args);
            } catch (InvocationTargetException e) {
                // Rethrows the target's own exception. Otherwise callers would see
                // InvocationTargetException, or an UndeclaredThrowableException from the proxy.
                throw e.getTargetException();
            } catch (ReflectiveOperationException e) {
                // Lookup or access failures become unchecked, since invoke's callers expect only
                // the target's exceptions.
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }
}

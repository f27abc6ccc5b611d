/*
 * Process-wide singleton that maps a service type's Class to one implementation in a
 * ConcurrentHashMap. Registration and lookup can therefore happen from any thread without locking.
 * Registering the same type again replaces the earlier implementation.
 */
package us.zoom.androidlib.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One implementation per service interface, registered by the app and looked up by the library
 * code that needs it.
 */
public final class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    @NonNull
    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    /** Registers the implementation of the service type; null removes it. */
    public <T> void registerService(@NonNull Class<T> type, @Nullable T service) {
        if (service == null) {
            services.remove(type);
        } else {
            services.put(type, service);
        }
    }

    /** The registered implementation, or null when none is registered. */
    @Nullable
    public <T> T getService(@NonNull Class<T> type) {
        // Class.cast passes null through, so an absent entry yields null; the generic
        // registerService signature keeps stored objects castable.
        return type.cast(services.get(type));
    }
}

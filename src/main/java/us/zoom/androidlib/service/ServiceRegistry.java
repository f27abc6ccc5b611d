package us.zoom.androidlib.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

/** The process's services, looked up by the interface they implement. */
public final class ServiceRegistry {
    private static final ServiceRegistry sInstance = new ServiceRegistry();

    private final ConcurrentHashMap<Class<?>, Object> mServices = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    @NonNull
    public static ServiceRegistry getInstance() {
        return sInstance;
    }

    public <T> void registerService(@NonNull Class<T> type, @Nullable T service) {
        if (service == null) {
            mServices.remove(type);
        } else {
            mServices.put(type, service);
        }
    }

    @Nullable
    public <T> T getService(@NonNull Class<T> type) {
        return type.cast(mServices.get(type));
    }
}

package org.greenrobot.eventbus.util;

import java.lang.reflect.Constructor;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;

/**
 * Executor for asynchronous work. If a runnable passed to {@link #a(c_2)} throws an Exception, it is
 * caught and wrapped in a failure event (ThrowableFailureEvent by default), which is posted to the event bus.
 * <p/>
 * Instances are created using a builder:
 * {@link a_2#a()}.a();
 */
public class a_2 {

    /** Like {@link Runnable} only that it throws an {@link Exception}. */
    public interface c_2 {
        void run() throws Exception;
    }

    /**
     * Uses the default bus, a new cached thread pool and ThrowableFailureEvent.
     */
    public static a_2 b() {
        return a_2.a().a();
    }

    public static b_2 a() {
        return new b_2();
    }
    
    public static class b_2 {
        private Class<?> b;
        private Executor a;
        private EventBus c;

        private b_2() {

        }

        public b_2 a(EventBus eventBus) {
            this.c = eventBus;
            return this;
        }

        public b_2 a(Executor executor) {
            this.a = executor;
            return this;
        }

        public b_2 a(Class<?> failureEventClass) {
            this.b = failureEventClass;
            return this;
        }

        /**
         * Uses the default EventBus ({@link EventBus#getDefault()}).
         */
        public a_2 a() {
            return a((Object) null);
        }

        /**
         * Like {@link #a()} only that events posted in failure cases will carry the given scope object (if the event implements {@link HasExecutionScope}).
         */
        public a_2 a(Object executionScope) {
            // Defaults are written back into the builder, so later builds from the same builder
            // reuse this bus, executor and event class.
            if (c == null) {
                c = EventBus.getDefault();
            }
            if (a == null) {
                a = Executors.newCachedThreadPool();
            }
            if (b == null) {
                b = ThrowableFailureEvent.class;
            }
            return new a_2(a, c, b, executionScope);
        }
    }

    private final Executor a;
    private final EventBus c;
    private final Constructor<?> b;
    private final Object d;

    private a_2(Executor executor, EventBus eventBus,
                         Class<?> failureEventType, Object executionScope) {
        this.a = executor;
        this.c = eventBus;
        this.d = executionScope;

        try {
            // The constructor is looked up here so that an unusable event class fails at build
            // time rather than on the first failure. It must be public and take exactly one
            // Throwable.
            b = failureEventType.getConstructor(Throwable.class);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Failure event class must have a constructor with one parameter of type Throwable", e);
        }
    }

    /**
     * Runs the given runnable on the executor; if it throws, a failure event is posted to the event bus.
     */
    public void a(final c_2 runnable) {
        a.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception e) {
                    // Only Exception is caught. An Error from the runnable is not turned into an
                    // event.
                    Object event;
                    try {
                        event = b.newInstance(e);
                    } catch (Exception e1) {
                        // The original exception is logged first, because the thrown
                        // RuntimeException carries only the construction failure as its cause.
                        c.getLogger().log(Level.SEVERE, "Original exception:", e);
                        throw new RuntimeException("Could not create failure event", e1);
                    }
                    // The scope is set only on events implementing HasExecutionScope, and it is
                    // null when built through a().
                    if (event instanceof HasExecutionScope) {
                        ((HasExecutionScope) event).setExecutionScope(d);
                    }
                    // Posted from the executor thread, not the caller's.
                    c.post(event);
                }
            }
        });
    }
}

/*
 * Describes one subscriber class to the event bus: a subclass passes in the subscriber class, an
 * optional SubscriberInfo class for its superclass and a check-superclass flag, then calls the
 * protected a(...) overloads to build SubscriberMethod entries. The shorter overloads default to
 * ThreadMode.POSTING, priority 0 and not sticky, and all of them end in the five-argument one,
 * which finds the method by reflection.
 */
package org.greenrobot.eventbus.p;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.SubscriberMethod;
import org.greenrobot.eventbus.meta.SubscriberInfo;

public abstract class a_2 implements SubscriberInfo {
    private final Class a;
    private final Class<? extends SubscriberInfo> b_4;
    private final boolean c;

    protected a_2(Class subscriberClass, Class<? extends SubscriberInfo> superSubscriberInfoClass,
            boolean shouldCheckSuperclass) {
        this.a = subscriberClass;
        this.b_4 = superSubscriberInfoClass;
        this.c = shouldCheckSuperclass;
    }

    protected SubscriberMethod a(String methodName, Class<?> eventType) {
        return a(methodName, eventType, ThreadMode.POSTING, 0, false);
    }

    @Override
    public Class getSubscriberClass() {
        return a;
    }

    @Override
    public SubscriberInfo getSuperSubscriberInfo() {
        if(b_4 == null) {
            return null;
        }
        try {
            // Needs an accessible no-argument constructor; a new instance is built on every call,
            // and both checked reflection failures are rethrown unchecked.
            return b_4.newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean shouldCheckSuperclass() {
        return c;
    }

    protected SubscriberMethod a(String methodName, Class<?> eventType, ThreadMode threadMode) {
        return a(methodName, eventType, threadMode, 0, false);
    }

    protected SubscriberMethod a(String methodName, Class<?> eventType, ThreadMode threadMode, int priority, boolean sticky) {
        try {
            // getDeclaredMethod searches only methods declared on the subscriber class itself, not
            // inherited ones, and needs exactly one parameter of eventType; for example
            // ("onEvent", String.class) matches onEvent(String) but not onEvent(Object).
            Method method = a.getDeclaredMethod(methodName, eventType);
            return new SubscriberMethod(method, eventType, threadMode, priority, sticky);
        } catch (NoSuchMethodException e) {
            throw new EventBusException("Could not find subscriber method in " + a +
                    ". Maybe a missing ProGuard rule?", e);
        }
    }
}

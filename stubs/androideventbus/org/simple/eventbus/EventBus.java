// Stand-in for AndroidEventBus (org.simple.eventbus.EventBus): register() finds an object's @Subscriber methods
// (its class and superclasses, private ones too); post(event, tag) calls each registered method whose tag equals
// tag and whose parameter type accepts the event, on the thread its mode names.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventBus {
    public static final String DEFAULT_TAG = "default_tag";
    private static final EventBus DEFAULT = new EventBus();

    private final List<Target> targets = new ArrayList<>();
    private Handler main;
    private ExecutorService async;

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        if (subscriber == null || isRegistered(subscriber)) return;
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android.")
                && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber s = m.getAnnotation(Subscriber.class);
                if (s == null || m.getParameterTypes().length != 1) continue;
                m.setAccessible(true);
                // The subscriber is held strongly until unregister, where the library holds
                // subscribers through weak references.
                targets.add(new Target(subscriber, m, s.tag(), s.mode()));
            }
        }
    }

    public synchronized boolean isRegistered(Object subscriber) {
        for (Target t : targets) if (t.owner == subscriber) return true;
        return false;
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = targets.size() - 1; i >= 0; i--) if (targets.get(i).owner == subscriber) targets.remove(i);
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(Object event, String tag) {
        if (event == null) return;
        List<Target> matching = new ArrayList<>();
        synchronized (this) {
            for (Target t : targets) if (t.tag.equals(tag) && t.accepts(event)) matching.add(t);
        }
        for (Target t : matching) {
            if (t.mode == ThreadMode.POST || (t.mode == ThreadMode.MAIN && Looper.myLooper() == Looper.getMainLooper())) {
                t.call(event);
            } else if (t.mode == ThreadMode.MAIN) {
                mainHandler().post(() -> {
                    if (isRegistered(t.owner)) t.call(event);
                });
            } else {
                asyncExecutor().execute(() -> t.call(event));
            }
        }
    }

    private synchronized Handler mainHandler() {
        if (main == null) main = new Handler(Looper.getMainLooper());
        return main;
    }

    private synchronized ExecutorService asyncExecutor() {
        if (async == null) async = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "EventBus-async");
            t.setDaemon(true);
            return t;
        });
        return async;
    }

    private static final class Target {
        final Object owner;
        final Method method;
        final String tag;
        final ThreadMode mode;

        Target(Object owner, Method method, String tag, ThreadMode mode) {
            this.owner = owner;
            this.method = method;
            this.tag = tag;
            this.mode = mode;
        }

        boolean accepts(Object event) {
            Class<?> p = method.getParameterTypes()[0];
            if (p.isPrimitive()) {
                p = p == int.class ? Integer.class : p == long.class ? Long.class : p == boolean.class ? Boolean.class
                        : p == double.class ? Double.class : p == float.class ? Float.class : p == short.class
                        ? Short.class : p == byte.class ? Byte.class : Character.class;
            }
            return p.isInstance(event);
        }

        void call(Object event) {
            try {
                // A subscriber's exception reaches the poster, or the handler or executor thread,
                // where the library's default handler catches and prints it.
                method.invoke(owner, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                if (cause instanceof Error) throw (Error) cause;
                throw new RuntimeException(cause);
            }
        }
    }
}

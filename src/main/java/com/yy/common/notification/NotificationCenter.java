/*
 * One NotificationProxyHandler is kept per client interface, made on first use and shared by
 * getObserver, addObserver, removeObserver and clear. addObserver scans the observer's class once.
 * The scan collects the marker-derived interfaces the class implements and the clients named by
 * its annotated methods, then registers the observer with each client's handler. The scan results
 * are cached per class in eventMethods and observedClients, which getCoreEventMethod and clientsOf
 * read later. Annotation attributes are read by reflection under lists of other names, so three
 * annotation types share this logic.
 */
package com.yy.common.notification;

import android.os.Handler;
import android.os.Looper;

import com.yy.common.notification.annotation.CoreEvent;
import com.yy.mobile.util.log.LogFacade;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands the calls of client interfaces to their observers. getObserver(IXClient.class) gives a
 * proxy of IXClient; each call on it reaches every observer that implements IXClient, and every
 * observer method annotated for IXClient (NotifyObserver, NotificationBinding, CoreEvent) with
 * the same name, on the thread mode the annotation names.
 */
public class NotificationCenter {

    /**
     * Built eagerly; all callers share this one instance.
     */
    public static final NotificationCenter INSTANCE = new NotificationCenter();

    private static final String TAG = "NotificationCenter";

    /** The keys an annotation may give its client under, in the order they are read. */
    private static final String[] CLIENT_KEYS = {"value", "client", "clientClass", "clazz", "notifyClass",
            "observer", "target", "interfaceType", "listener", "type", "coreClientClass"};
    /**
     * The mode keys are read in this order, and the first one not equal to same wins. So
     * threadMode=UI beats mode=Background.
     */
    private static final String[] MODE_KEYS = {"threadMode", "mode", "thread", "runThread"};

    /**
     * A handler on the main looper, handed to every proxy handler this class creates.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A concurrent map lets reads go without a lock; creating a handler is still locked in
     * proxyHandlerOf.
     */
    private final Map<Class<?>, NotificationProxyHandler<?>> proxyHandlers = new ConcurrentHashMap<>();
    /** Per observer class: the annotated methods, by name, and the clients they observe. */
    private final Map<Class<?>, Map<String, Method>> eventMethods = new ConcurrentHashMap<>();
    /**
     * Holds unmodifiable sets, so callers of clientsOf cannot change the cache.
     */
    private final Map<Class<?>, Set<Class<?>>> observedClients = new ConcurrentHashMap<>();

    private NotificationCenter() {
    }

    @SuppressWarnings("unchecked")
    private <T> NotificationProxyHandler<T> proxyHandlerOf(Class<T> clientClass) {
        // The unlocked get serves the common case. The second get, under the lock, stops two
        // threads from making two handlers for one client, which would split its observers.
        NotificationProxyHandler<?> proxyHandler = proxyHandlers.get(clientClass);
        if (proxyHandler == null) {
            synchronized (proxyHandlers) {
                proxyHandler = proxyHandlers.get(clientClass);
                if (proxyHandler == null) {
                    proxyHandler = new NotificationProxyHandler<>(clientClass, handler);
                    proxyHandlers.put(clientClass, proxyHandler);
                }
            }
        }
        return (NotificationProxyHandler<T>) proxyHandler;
    }

    /**
     * The proxy through which an event of clientClass is posted to its observers.
     */
    public <T> T getObserver(Class<T> clientClass) {
        return proxyHandlerOf(clientClass).getProxy();
    }

    public void addObserver(Object observer) {
        if (observer == null) {
            return;
        }
        for (Class<?> clientClass : clientsOf(observer.getClass())) {
            // An observer is held as a key with a TRUE value, so adding it twice leaves one entry.
            proxyHandlerOf(clientClass).getObservers().put(observer, Boolean.TRUE);
        }
    }

    public void removeObserver(Object observer) {
        if (observer == null) {
            return;
        }
        // The observer is removed from every handler, not only from its own clients, so no rescan
        // is needed.
        for (NotificationProxyHandler<?> proxyHandler : proxyHandlers.values()) {
            proxyHandler.getObservers().remove(observer);
        }
    }

    public void clear() {
        // Only the observer lists are emptied; the handlers stay in proxyHandlers.
        for (NotificationProxyHandler<?> proxyHandler : proxyHandlers.values()) {
            proxyHandler.getObservers().clear();
        }
    }

    /**
     * The observer's annotated method of that name, or null.
     */
    public Method getCoreEventMethod(Object observer, String methodName) {
        if (observer == null || methodName == null) {
            return null;
        }
        // After scan an entry always exists for the class, so only an unknown method name gives
        // null.
        scan(observer.getClass());
        return eventMethods.get(observer.getClass()).get(methodName);
    }

    /**
     * The thread mode an observer method's annotation names; null when it has none.
     */
    public ThreadMode getThreadMode(Method method) {
        // Only the first annotation that clientOf recognises is used. If it names no mode, the
        // result is same; a method with no observer annotation gives null.
        for (Annotation annotation : method.getAnnotations()) {
            if (clientOf(annotation) == null) {
                continue;
            }
            ThreadMode mode = ThreadMode.same;
            for (String key : MODE_KEYS) {
                Object value = valueOf(annotation, key);
                // same is the default of every mode key, so it is skipped to let a later key set a
                // real mode.
                if (value instanceof ThreadMode && value != ThreadMode.same) {
                    mode = (ThreadMode) value;
                    break;
                }
            }
            return mode;
        }
        return null;
    }

    private Set<Class<?>> clientsOf(Class<?> observerClass) {
        scan(observerClass);
        return observedClients.get(observerClass);
    }

    private void scan(Class<?> observerClass) {
        // Two threads may both scan a new class; the later puts replace the earlier ones with the
        // same content.
        if (eventMethods.containsKey(observerClass)) {
            return;
        }
        Map<String, Method> methods = new HashMap<>();
        Set<Class<?>> clients = new LinkedHashSet<>();
        // The walk goes from the class up to Object, but not Object itself, so inherited
        // interfaces and annotated methods count.
        for (Class<?> c = observerClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Class<?> itf : allInterfaces(c)) {
                // Any interface that extends either marker counts as a client, but the two markers
                // themselves do not.
                if (NotifyListener.class.isAssignableFrom(itf) || INotificationClient.class.isAssignableFrom(itf)) {
                    if (itf != NotifyListener.class && itf != INotificationClient.class) {
                        clients.add(itf);
                    }
                }
            }
            Method[] declared;
            try {
                declared = c.getDeclaredMethods();
            } catch (Throwable t) {
                LogFacade.warn(TAG, "cannot read methods of %s: %s", c.getName(), t);
                continue;
            }
            for (Method method : declared) {
                for (Annotation annotation : method.getAnnotations()) {
                    Class<?> client = clientOf(annotation);
                    if (client == null) {
                        continue;
                    }
                    clients.add(client);
                    // A subclass's method wins over the one it overrides.
                    if (!methods.containsKey(method.getName())) {
                        // setAccessible lets private observer methods be called by reflection
                        // later.
                        method.setAccessible(true);
                        // Methods are keyed by name alone, so among overloads in one class the one
                        // met first wins, and getDeclaredMethods gives no fixed order.
                        methods.put(method.getName(), method);
                    }
                }
            }
        }
        observedClients.put(observerClass, Collections.unmodifiableSet(clients));
        eventMethods.put(observerClass, methods);
    }

    /**
     * A depth-first walk over superinterfaces. An interface reached twice is listed twice, which
     * the LinkedHashSet in scan collapses.
     */
    private static List<Class<?>> allInterfaces(Class<?> c) {
        List<Class<?>> result = new ArrayList<>();
        for (Class<?> itf : c.getInterfaces()) {
            result.add(itf);
            result.addAll(allInterfaces(itf));
        }
        return result;
    }

    /**
     * The client class an observer annotation names, or null for any other annotation.
     */
    private static Class<?> clientOf(Annotation annotation) {
        Class<? extends Annotation> type = annotation.annotationType();
        if (type != CoreEvent.class
                && type != NotificationBinding.NotifyObserver.class
                && type != com.yy.common.notification.annotation.NotificationBinding.class) {
            return null;
        }
        // The first key whose value is a Class other than Void wins. For
        // annotation.NotificationBinding only observer exists; every other key gives
        // NoSuchMethodException and so null.
        for (String key : CLIENT_KEYS) {
            Object value = valueOf(annotation, key);
            if (value instanceof Class && value != Void.class) {
                return (Class<?>) value;
            }
        }
        return null;
    }

    private static Object valueOf(Annotation annotation, String key) {
        try {
            // The attribute is looked up by name on each call. A missing attribute is expected and
            // returns null without logging.
            return annotation.annotationType().getMethod(key).invoke(annotation);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            LogFacade.warn(TAG, "cannot read %s of %s: %s", key, annotation, e);
            return null;
        }
    }
}

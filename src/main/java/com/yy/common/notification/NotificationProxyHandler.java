/*
 * Turns calls on one interface into broadcasts to every registered observer. getProxy builds a
 * dynamic proxy of the target interface, and every call on it lands in invoke, which loops over
 * the observer map's keys. Observers that implement the interface get the same method posted to
 * the handler. Any other observer is matched by method name through NotificationCenter and run on
 * the caller's thread, the main thread or an IO thread, according to its ThreadMode. Failures are
 * logged per observer, so one failing observer does not stop the rest.
 */
package com.yy.common.notification;

import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.util.log.LogFacade;

import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationProxyHandler<T> implements InvocationHandler {

    private Class<T> targetClass;
    private Handler handler;
    private T proxy = null;
    /**
     * The map is used as a set of observers: only its keys are read here, and its values are
     * ignored.
     */
    private Map<Object, Boolean> observers;

    public NotificationProxyHandler(Class<T> targetClass, Handler handler) {
        this.targetClass = targetClass;
        this.handler = handler;
        this.observers = new ConcurrentHashMap<>();
    }

    @Override
    public Object invoke(Object o, final Method method, final  Object[] args) {
        // Always returns null, so the proxied interface's methods act as void notifications. A
        // method with a primitive return type would make the proxy throw NullPointerException.
        dispatchToObservers(method, args);
        return null;
    }

    private void dispatchToObservers(final Method method, final Object[] args) {
        for (final Object observer : observers.keySet()) {
            // Implementers of the target interface are always called later through the handler,
            // even when the caller is already on the handler's thread.
            if (targetClass.isInstance(observer)) {
                try {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                method.invoke(observer, args);
                            } catch (Throwable e) {
                                LogFacade.errorWithThrowable("NotificationCenter", "invoke error, observer: " + observer.getClass().getName(), e);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogFacade.errorWithThrowable("NotificationCenter", "invoke error, method:" + method.getName(), e);
                }
            } else {
                try {
                    // Any other observer is matched only by method name; the arguments are passed
                    // through unchanged to whatever method is found.
                    final Method coreMethod = NotificationCenter.INSTANCE.getCoreEventMethod(observer, method.getName());

                    if (coreMethod == null) {
                        // Observers without a matching method are skipped, and dispatch continues
                        // with the next one.
                        LogFacade.warn("NotificationCenter", "invoke error,coreEvent %s of class not implements:", method.getName());
                        continue;
                    }

                    ThreadMode threadMode = NotificationCenter.INSTANCE.getThreadMode(coreMethod);
                    if (threadMode != null) {
                        if (threadMode == ThreadMode.same) {
                            coreMethod.invoke(observer, args);
                        } else if (threadMode == ThreadMode.UI) {
                            // In UI mode the method runs inline when the caller is already on the
                            // main looper; otherwise it is posted to the handler given at
                            // construction.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                coreMethod.invoke(observer, args);
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            coreMethod.invoke(observer, args);
                                        } catch (Exception e) {
                                            LogFacade.errorWithThrowable("NotificationCenter", "invoke error, observer: " + observer.getClass().getName(), e);
                                        }
                                    }
                                });
                            }
                        } else if (threadMode == ThreadMode.Background) {
                            // The emitted value 1 only triggers a hop onto an RxJava IO-scheduler
                            // thread; the invoked method never sees it.
                            Observable.just(1).observeOn(Schedulers.io())
                                    .subscribe(new Consumer() {
                                        @Override
                                        public void accept(@NonNull Object o) throws Exception {
                                            invokeObserver((Integer) o);
                                        }

                                        public void invokeObserver(@NonNull Integer i) {
                                            try {
                                                coreMethod.invoke(observer, args);
                                            } catch (Throwable e) {
                                                LogFacade.errorWithThrowable("NotificationCenter", "invoke error, observer: " + observer.getClass().getName(), e);
                                            }
                                        }
                                    });
                        }

                    } else {
                        // Methods without a thread mode run synchronously on the caller's thread.
                        coreMethod.invoke(observer, args);
                    }

                } catch (Exception e) {
                    // Catches errors from synchronous invocations and from the lookup above, so
                    // the loop still reaches the remaining observers.
                    LogFacade.errorWithThrowable("NotificationCenter", "invoke error, observer: " + observer.getClass().getName(), e);
                }

            }
        }
    }

    public T getProxy() {
        if (proxy == null) {
            // Created on the first call and cached afterwards. The proxy implements only
            // targetClass and routes every call to this handler's invoke.
            proxy = (T) Proxy.newProxyInstance(targetClass.getClassLoader(), new Class[]{targetClass}, this);
        }
        return proxy;
    }

    /**
     * Callers register and remove observers by changing this live map, and the change takes effect
     * on the next dispatch.
     */
    public Map<Object, Boolean> getObservers() {
        return observers;
    }

}

/*
 * Implements a small observer chain. create wraps an OnSubscribe in an Observable, and subscribe
 * runs its call on the UI handler, a new thread or the caller's thread, as chosen by subscribeOn.
 * The subscriber is wrapped in a SubscriberWrapper that sends each callback to the thread chosen
 * by observeOn. The wrapper drops further callbacks once onError, onCompleted or unsubscribe
 * clears it. AbstractOnSubscribe supplies the onStart, doSubscribe, then onCompleted or onError
 * sequence, and just and from feed arrays and iterators through it.
 */
package com.mob.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mob.tools.utils.UIHandler;

import java.util.Iterator;

/**
 * 自定义的响应链的观察者模式的封装
 * */
public class RxMob {

	/**线程调度*/
	public static enum Thread {
		IMMEDIATE,
		UI_THREAD,
		NEW_THREAD
	}

	/**观察者*/
	public static class Subscriber<T> {
		/**
		 * Set by the SubscriberWrapper constructor so that unsubscribe can detach this subscriber
		 * from its wrapper.
		 */
		private SubscriberWrapper<T> warpper;

		private void setWarpper(SubscriberWrapper<T> warpper) {
			this.warpper = warpper;
		}

		/**
		 * Afterwards the wrapper's subscriber is null, so callbacks that reach the wrapper later,
		 * including queued UI-handler ones, are dropped.
		 */
		public final void unsubscribe() {
			if (warpper != null) {
				warpper.clear();
				warpper = null;
			}
		}

		/**
		 * 订阅后，执行之前
		 *
		 * @see Observable#subscribe(Subscriber)将触发此方法
		 */
		public void onStart() {}

		/**
		 * 订阅后，订阅者执行中，新数据到来
		 *
		 * @see OnSubscribe#call(Subscriber)将触发此方法
		 */
		public void onNext(T t) {}

		/**
		 * 订阅后，订阅者执行时出现异常
		 *
		 * @see OnSubscribe#call(Subscriber)将触发此方法
		 */
		public void onError(Throwable e) {}

		/**
		 * 订阅后，订阅者执行结束
		 *
		 * @see OnSubscribe#call(Subscriber)将触发此方法
		 */
		public void onCompleted() {}

	}

	/**被观察者*/
	public static final class Observable<T> {
		/**
		 * Both fields start null; null, like IMMEDIATE, selects the last branch in subscribe and
		 * in each wrapper callback, which runs on the calling thread.
		 */
		private Thread subscribeOn;
		private Thread observeOn;
		private OnSubscribe<T> onSubscribe;

		private Observable() {
		}

		/**响应链前半部分的的线程*/
		public Observable<T> subscribeOn(Thread threadType) {
			this.subscribeOn = threadType;
			return this;
		}

		/**响应链后半部分的的线程*/
		public Observable<T> observeOn(Thread threadType) {
			this.observeOn = threadType;
			return this;
		}

		@SuppressWarnings({"rawtypes", "unchecked"})
		public void subscribe(final Subscriber<T> subscriber) {
			// Without a source nothing happens, and the subscriber's onStart is never called.
			if (onSubscribe == null) {
				return;
			}

			if (subscribeOn == Thread.UI_THREAD) {
				// The callback runs call when UIHandler handles the message. Each branch builds a
				// fresh SubscriberWrapper, which also replaces the subscriber's warpper.
				UIHandler.sendEmptyMessage(0, new Handler.Callback() {
					public boolean handleMessage(Message msg) {
						onSubscribe.call(new SubscriberWrapper(Observable.this, subscriber));
						return false;
					}	
				});
			} else if (subscribeOn == Thread.NEW_THREAD) {
				new java.lang.Thread() {
					public void run() {
						onSubscribe.call(new SubscriberWrapper(Observable.this, subscriber));
					}
				}.start();
			} else {
				onSubscribe.call(new SubscriberWrapper(this, subscriber));
			}
		}

		/** 对{@link #subscribe(Subscriber)}的封装，效果等同于subscribeOn(Thread.NEW_THREAD)和observeOn(Thread.UI_THREAD) */
		public void subscribeAsync(Subscriber<T> subscriber) {
			// These setters change this Observable itself, so the thread choice also applies to
			// later subscribe calls on it.
			subscribeOn(Thread.NEW_THREAD);
			observeOn(Thread.UI_THREAD);
			subscribe(subscriber);
		}

	}

	/**数据提供者*/
	public static interface OnSubscribe<T> {
		void call(Subscriber<T> subscriber);
	}

	/**
	 * 创建自定义Observable
	 *
	 * @see OnSubscribe 用法请参考“doSubscribe”注释
	 * @see AbstractOnSubscribe 通常不需要实现{@link OnSubscribe}，因为它很复杂，用{@link OnSubscribe}的子类，可以简化调用
	 * */
	public static <T> Observable<T> create(OnSubscribe<T> onSubscribe) {
		Observable<T> observable = new Observable<T>();
		observable.onSubscribe = onSubscribe;
		return observable;
	}

	/**一般用不到，给数组提供 {@link Observable}*/
	public static <T> Observable<T> just(final T... values) {
		// Values are emitted in array order; with no values, only onStart and onCompleted reach
		// the subscriber.
		return create(new RxMob.AbstractOnSubscribe<T>() {
			protected void doSubscribe(Subscriber<T> subscriber) throws Throwable {
				for (T value : values) {
					subscriber.onNext(value);
				}
			}
		});
	}

	/**一般用不到，给列表提供 {@link Observable}*/
	public static <T> Observable<T> from(final Iterator<T> iterator) {
		// The iterator is consumed, so a second subscription to the same Observable emits no
		// further values.
		return create(new RxMob.AbstractOnSubscribe<T>() {
			protected void doSubscribe(Subscriber<T> subscriber) throws Throwable {
				while (iterator.hasNext()) {
					subscriber.onNext(iterator.next());
				}
			}
		});
	}

	/**本类的子类可以简化{@link OnSubscribe}*/
	public abstract static class AbstractOnSubscribe<T> implements OnSubscribe<T> {

		/**一般子类在此处调用 {@link Subscriber#onNext}，自动触发onStart和onComplete。对于异常，进行throw，想要忽略在内部消化*/
		protected abstract void doSubscribe(Subscriber<T> subscriber) throws Throwable;

		/**
		 * Calls run in this order: onStart, then every onNext from doSubscribe, then onCompleted.
		 * If doSubscribe or onCompleted throws, onError is called instead. When reached through
		 * subscribe, the subscriber is a SubscriberWrapper, so each step is moved to the observeOn
		 * thread.
		 */
		public final void call(Subscriber<T> subscriber) {
			subscriber.onStart();
			try {
				doSubscribe(subscriber);
				subscriber.onCompleted();
			} catch (Throwable e) {
				subscriber.onError(e);
			}
		}

	}

	/**保证线程的处理*/
	private static final class SubscriberWrapper<T> extends Subscriber<T> {

		private Observable<T> observable;
		private Subscriber<T> subscriber;

		public SubscriberWrapper(Observable<T> observable, Subscriber<T> subscriber) {
			this.observable = observable;
			this.subscriber = subscriber;
			// Registers itself with the user's subscriber so that its unsubscribe can clear this
			// wrapper.
			subscriber.setWarpper(this);
		}

		public void clear() {
			subscriber = null;
		}

		@Override
		public void onStart() {
			// Null means the subscriber has unsubscribed or the stream has already finished.
			if (subscriber == null) {
				return;
			}

			if (observable.observeOn == Thread.UI_THREAD) {
				// Compares thread ids. On the main thread the callback runs at once; otherwise it
				// is posted through UIHandler and checks subscriber again when it runs, since
				// unsubscribe may clear it in the meantime.
				long uiThreadId = Looper.getMainLooper().getThread().getId();
				long currentThreadId = java.lang.Thread.currentThread().getId();
				if (currentThreadId == uiThreadId) {
					subscriber.onStart();
				} else {
					UIHandler.sendEmptyMessage(0, new Handler.Callback() {
						public boolean handleMessage(Message msg) {
							Subscriber<T> s = subscriber;
							if (s != null) {
								s.onStart();
							}
							return false;
						}	
					});
				}
			} else if (observable.observeOn == Thread.NEW_THREAD) {
				// Each NEW_THREAD callback starts its own thread, so onStart, onNext and the
				// terminal call have no guaranteed order relative to one another.
				new java.lang.Thread() {
					public void run() {
						subscriber.onStart();
					}
				}.start();
			} else {
				subscriber.onStart();
			}
		}

		@Override
		public void onNext(final T t) {
			if (subscriber == null) {
				return;
			}
			// Same dispatch as onStart; t is final so the posted or threaded callback can capture
			// it.
			if (observable.observeOn == Thread.UI_THREAD) {
				long uiThreadId = Looper.getMainLooper().getThread().getId();
				long currentThreadId = java.lang.Thread.currentThread().getId();
				if (currentThreadId == uiThreadId) {
					subscriber.onNext(t);
				} else {
					UIHandler.sendEmptyMessage(0, new Handler.Callback() {
						public boolean handleMessage(Message msg) {
							Subscriber<T> s = subscriber;
							if (s != null) {
								s.onNext(t);
							}
							return false;
						}
					});
				}
			} else if (observable.observeOn == Thread.NEW_THREAD) {
				new java.lang.Thread() {
					public void run() {
						subscriber.onNext(t);
					}
				}.start();
			} else {
				subscriber.onNext(t);
			}
		}

		@Override
		public void onError(final Throwable e) {
			if (subscriber == null) {
				return;
			}

			if (observable.observeOn == Thread.UI_THREAD) {
				long uiThreadId = Looper.getMainLooper().getThread().getId();
				long currentThreadId = java.lang.Thread.currentThread().getId();
				if (currentThreadId == uiThreadId) {
					subscriber.onError(e);
					// Clearing after the terminal call makes any later onNext or onCompleted on
					// this wrapper return early.
					clear();
				} else {
					UIHandler.sendEmptyMessage(0, new Handler.Callback() {
						public boolean handleMessage(Message msg) {
							Subscriber<T> s = subscriber;
							if (s != null) {
								s.onError(e);
							}
							clear();
							return false;
						}
					});
				}
			} else if (observable.observeOn == Thread.NEW_THREAD) {
				new java.lang.Thread() {
					public void run() {
						subscriber.onError(e);
						clear();
					}
				}.start();
			} else {
				subscriber.onError(e);
				clear();
			}
		}

		@Override
		public void onCompleted() {
			if (subscriber == null) {
				return;
			}

			// Mirrors onError: the call is delivered on the observeOn thread, then the wrapper is
			// cleared so later callbacks are dropped.
			if (observable.observeOn == Thread.UI_THREAD) {
				long uiThreadId = Looper.getMainLooper().getThread().getId();
				long currentThreadId = java.lang.Thread.currentThread().getId();
				if (currentThreadId == uiThreadId) {
					subscriber.onCompleted();
					clear();
				} else {
					UIHandler.sendEmptyMessage(0, new Handler.Callback() {
						public boolean handleMessage(Message msg) {
							Subscriber<T> s = subscriber;
							if (s != null) {
								s.onCompleted();
							}
							clear();
							return false;
						}
					});
				}
			} else if (observable.observeOn == Thread.NEW_THREAD) {
				new java.lang.Thread() {
					public void run() {
						subscriber.onCompleted();
						clear();
					}
				}.start();
			} else {
				subscriber.onCompleted();
				clear();
			}
		}

	}

}

/*
 * Provides an event bus over one BehaviorRelay: post and postDelayed push any object into the
 * relay, and toFlowable2 hands out a stream narrowed by TypeFilter(cls) and cast to that class.
 * The buffer size given at construction decides whether that stream passes through a backpressure
 * buffer. The companion instance is a lazily built, shared bus with no buffer.
 */
package com.yy.mobile.rxbus

import android.util.Log
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.annotations.BackpressureKind
import io.reactivex.annotations.BackpressureSupport
import io.reactivex.annotations.CheckReturnValue
import io.reactivex.annotations.SchedulerSupport
import io.reactivex.functions.Consumer
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureError
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.TimeUnit

class RxBehaviorRelay {

    /**
     * Single relay shared by post, postDelayed and toFlowable2; as a BehaviorRelay it keeps its
     * latest value, so a new subscriber first gets the most recent event posted before it
     * subscribed.
     */
    private var relay : BehaviorRelay<Any>

    /**
     * Above zero, toFlowable2 routes through onBackpressureBuffer of this size; zero, the default
     * and the shared instance's value, keeps the plain Observable path.
     */
    private var bufferSize = 0

    constructor() {
        relay = createRelay()
    }

    constructor(bufferSize: Int) {
        this.bufferSize = bufferSize
        this.relay = createRelay()
    }

    /**
     * 创建一个rxbus
     */
    fun <T> createRelay() : BehaviorRelay<T>{
        return BehaviorRelay.create<T>()
    }

    /**
     * 创建一个rxbus
     * 如果没有收到事件，返回默认值（defaultValue）
     */
    fun <T : Any> createRelayWithDefault( defaultValue :  T) : BehaviorRelay<T>{
        return BehaviorRelay.createDefault<T>(defaultValue )
    }

    fun  post(event:Any) {
        relay?.accept(event)
    }

    fun postDelayed (event:Any, delayMillis : Long) {
        // Observable.timer emits on the computation scheduler by default, so the delayed event is
        // accepted on that thread rather than the caller's; errors go to PostDelayErrorLogger.
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                .subscribe(Consumer<Long> { relay.accept(event) }, PostDelayErrorLogger)
    }

    /**
     * 把当前事件流通过类型转换返回
     */
    fun <T> toFlowable2(cls: Class<T>): Observable<T> {
        // Both branches apply TypeFilter(cls) before cast(cls); the buffered branch converts to a
        // Flowable, caps it with onBackpressureBuffer(bufferSize), then returns to an Observable.
        return if (bufferSize > 0) {
            relay!!.toBackpressureFlowable(BackpressureStrategy.BUFFER)
                    .filter(TypeFilter(cls))
                    .onBackpressureBuffer(bufferSize)
                    .cast(cls)
                    .toObservable()
        } else {
            relay!!.filter(TypeFilter(cls))
                    .cast(cls)
        }

    }

    private object PostDelayErrorLogger : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            logError(e)
        }

        private fun logError(e: Throwable) {
            Log.e(TAG, "post delay failed: " + e.message)
        }
    }
    /**
     * Maps each strategy onto ObservableAsFlowable(this); toFlowable2 passes BUFFER, which falls
     * into the else branch and adds an unbounded onBackpressureBuffer ahead of the sized one.
     */
    @SchedulerSupport(value = SchedulerSupport.NONE)
    @CheckReturnValue
    @BackpressureSupport(value = BackpressureKind.SPECIAL)
    private fun <T> BehaviorRelay<T>.toBackpressureFlowable(mode: BackpressureStrategy): Flowable<T> = when (mode) {
        BackpressureStrategy.ERROR -> RxJavaPlugins.onAssembly(FlowableOnBackpressureError(
                ObservableAsFlowable(this)))
        BackpressureStrategy.MISSING -> ObservableAsFlowable(this)
        BackpressureStrategy.LATEST -> ObservableAsFlowable(this).onBackpressureLatest()
        BackpressureStrategy.DROP -> ObservableAsFlowable(this).onBackpressureDrop()
        else -> ObservableAsFlowable(this).onBackpressureBuffer()
    }

    companion object {
        val TAG = "RxBehaviorRelay"

        /**
         * Kotlin's lazy is synchronized by default, so the shared bus is built once, with buffer
         * size 0.
         */
        val instance: RxBehaviorRelay by lazy {
            RxBehaviorRelay(0)
        }

    }
}

/*
 * Immutable snapshot of seven launch values: two int types, a uid, a boolean flag, two long times
 * and a StartUpState reference. Every change copies a state into StateBuilder, sets one field and
 * calls buildAppState, so the final fields of earlier snapshots never change. createReducers
 * supplies one reducer per field, and each does this copy-and-set only when its action's value
 * differs. A builder made without a source state yields zeros, false and null; AppStateStore
 * starts from that state.
 */
package com.yy.mobile.baseapi.model.store;

import android.support.annotation.NonNull;
import android.util.Log;

import com.yy.mobile.baseapi.model.store.reduce.CurrentUidReducer;
import com.yy.mobile.baseapi.model.store.reduce.SplashTimeReducer;
import com.yy.mobile.baseapi.model.store.reduce.StartSubTypeReducer;
import com.yy.mobile.baseapi.model.store.reduce.StartTimeReducer;
import com.yy.mobile.baseapi.model.store.reduce.StartTypeReducer;
import com.yy.mobile.baseapi.model.store.reduce.StartUpStateReducer;
import com.yy.mobile.baseapi.model.store.reduce.UseSmallTestServerReducer;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.StateAction;
import com.yy.mobile.model.store.State;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用启动相关的不可变状态，通过 StateBuilder 构建。
 */
public final class AppState extends State {

    /**
     * Log tag used only when getStartUpState finds the field null.
     */
    private static final String TAG = "YYState";


    private final int startType;


    private final long currentUid;


    private final boolean useSmallTestServer;


    private final long startTime;


    private final long splashTime;


    private final int startSubType;


    /**
     * Null in the initial state and in any state whose builder never received a value.
     */
    private final StartUpState startUpState;


    /**
     * Private, so buildAppState is the only way to create an instance. Every field is copied from
     * the builder here, so later setter calls on the same builder do not reach this object.
     */
    private AppState(StateBuilder builder) {
        super(builder);

        startType = builder.startType;


        currentUid = builder.currentUid;


        useSmallTestServer = builder.useSmallTestServer;


        startTime = builder.startTime;


        splashTime = builder.splashTime;


        startSubType = builder.startSubType;


        startUpState = builder.startUpState;


    }


    /**
     * 获取启动类型
     */
    public int getStartType() {
        return startType;
    }


    /**
     * 获取当前UID
     */
    public long getCurrentUid() {
        return currentUid;
    }


    /**
     * 获取是否使用小测服
     */
    public boolean isUseSmallTestServer() {
        return useSmallTestServer;
    }


    /**
     * 获取启动时间
     */
    public long getStartTime() {
        return startTime;
    }


    /**
     * 获取闪屏时间
     */
    public long getSplashTime() {
        return splashTime;
    }


    /**
     * 获取启动子类型
     */
    public int getStartSubType() {
        return startSubType;
    }


    /**
     * 获取启动状态
     */
    public StartUpState getStartUpState() {
        // A null value is logged at debug level and still returned, so callers must handle null.
        // The initial store state always hits this case.
        if (startUpState == null) {
            Log.d(TAG, "getStartUpState will return null.");
        }
        return startUpState;
    }


    /**
     * Package-private. The list holds one reducer per field, seven in all, and each reducer names
     * the StateAction class it handles through getActionClass.
     */
    static List<Reducer<AppState, ? extends StateAction>> createReducers() {
        List<Reducer<AppState, ? extends StateAction>> reducers = new ArrayList<>();

        reducers.add(new StartTypeReducer());


        reducers.add(new CurrentUidReducer());


        reducers.add(new UseSmallTestServerReducer());


        reducers.add(new StartTimeReducer());


        reducers.add(new SplashTimeReducer());


        reducers.add(new StartSubTypeReducer());


        reducers.add(new StartUpStateReducer());


        return reducers;
    }


    /**
     * Mutable counterpart of AppState. Setters change this builder and return it for chaining, and
     * no value is checked before building.
     */
    public static final class StateBuilder extends State.Builder {
        private int startType;


        private long currentUid;


        private boolean useSmallTestServer;


        private long startTime;


        private long splashTime;


        private int startSubType;


        private StartUpState startUpState;


        /**
         * Meets State.Builder by delegating to buildAppState; callers that need the AppState type
         * call buildAppState directly.
         */
        @NonNull
        @Override
        public State build() {
            return buildAppState();
        }

        /**
         * Delegates with null, so every field keeps its Java default: 0, 0L, false and null.
         */
        public StateBuilder() {
            this(null);
        }

        public StateBuilder(AppState state) {
            // A null source leaves the defaults in place, the same result as the no-argument
            // constructor.
            if (state == null) {
                return;
            }

            startType = state.startType;


            currentUid = state.currentUid;


            useSmallTestServer = state.useSmallTestServer;


            startTime = state.startTime;


            splashTime = state.splashTime;


            startSubType = state.startSubType;


            // The StartUpState reference is shared between the source and the new state, not
            // duplicated.
            startUpState = state.startUpState;


        }


        /**
         * 设置启动类型
         */
        public StateBuilder setStartType(int startType) {
            this.startType = startType;
            return this;
        }


        /**
         * 设置当前UID
         */
        public StateBuilder setCurrentUid(long currentUid) {
            this.currentUid = currentUid;
            return this;
        }


        /**
         * 设置是否使用小测服
         */
        public StateBuilder setUseSmallTestServer(boolean useSmallTestServer) {
            this.useSmallTestServer = useSmallTestServer;
            return this;
        }


        /**
         * 设置启动时间
         */
        public StateBuilder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }


        /**
         * 设置闪屏时间
         */
        public StateBuilder setSplashTime(long splashTime) {
            this.splashTime = splashTime;
            return this;
        }


        /**
         * 设置启动子类型
         */
        public StateBuilder setStartSubType(int startSubType) {
            this.startSubType = startSubType;
            return this;
        }


        /**
         * 设置启动状态
         */
        public StateBuilder setStartUpState(StartUpState startUpState) {
            this.startUpState = startUpState;
            return this;
        }


        /**
         * Each call makes a new AppState. For example, copying a state with uid 7, calling
         * setCurrentUid(9) and building gives a state with uid 9, while the original still reports
         * 7.
         */
        @NonNull
        public AppState buildAppState() {
            return new AppState(this);
        }

    }
}

/*
 * Checks BaseStore with a one-int state and two reducers, each tied to its action class through
 * getActionClass. The reducer's result becomes the store's state, and what dispatch returns, read
 * with blockingGet, tells whether the state changed. The second test dispatches from two threads
 * at once and expects subscribers to see every state once and in order.
 */
package com.yy.mobile.model.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import com.yy.mobile.model.InitialAction;
import com.yy.mobile.model.Reducer;
import com.yy.mobile.model.StateAction;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BaseStoreTest {

    /**
     * Holds only the count; it passes null to State, so nothing beyond count matters to these
     * tests.
     */
    static final class CountState extends State {
        final int count;

        CountState(int count) {
            super(null);
            this.count = count;
        }
    }

    static final class SetCountAction implements StateAction {
        final int count;

        SetCountAction(int count) {
            this.count = count;
        }

        @Override
        public String getActionTypeName() {
            return "SetCountAction";
        }
    }

    static final class SetCountReducer implements Reducer<CountState, SetCountAction> {
        @Override
        public CountState reduce(SetCountAction action, CountState state) {
            // Gives back the same instance when the count is unchanged; the first test's second
            // dispatch of 3 expects exactly this instance and FALSE.
            return action.count == state.count ? state : new CountState(action.count);
        }

        @Override
        public Class<SetCountAction> getActionClass() {
            return SetCountAction.class;
        }
    }

    static final class AddOneAction implements StateAction {
        @Override
        public String getActionTypeName() {
            return "AddOneAction";
        }
    }

    static final class AddOneReducer implements Reducer<CountState, AddOneAction> {
        @Override
        public CountState reduce(AddOneAction action, CountState state) {
            // Always builds a new state, so every AddOneAction is a change and is published to
            // subscribers.
            return new CountState(state.count + 1);
        }

        @Override
        public Class<AddOneAction> getActionClass() {
            return AddOneAction.class;
        }
    }

    static final class CountStore extends BaseStore<CountState> {
        @Override
        public void initActions(List<InitialAction> initialActions) {
            List<Reducer<CountState, ? extends StateAction>> reducers = new ArrayList<>();
            reducers.add(new SetCountReducer());
            reducers.add(new AddOneReducer());
            // The store starts at count 0 with both reducers registered, before any dispatch.
            initStore(new CountState(0), initialActions, reducers);
        }
    }

    @Test
    public void theReducerOfTheActionClassMakesTheNextStateAndTellsWhetherItChanged() {
        CountStore store = new CountStore();
        // TRUE because the state moved from 0 to 3.
        assertEquals(Boolean.TRUE, store.dispatch(new SetCountAction(3)).blockingGet());
        assertEquals(3, store.getState().count);
        CountState same = store.getState();
        assertEquals(Boolean.FALSE, store.dispatch(new SetCountAction(3)).blockingGet());
        assertSame(same, store.getState());
    }

    @Test
    public void actionsDispatchedFromTwoThreadsReachSubscribersInTheOrderOfTheirStates() throws Exception {
        CountStore store = new CountStore();
        final List<Integer> seen = new ArrayList<>();
        // Records the count of every published state in a plain ArrayList, so the check also
        // relies on deliveries from the two threads not overlapping.
        store.observe().subscribe(actionState -> seen.add(actionState.state.count));
        Runnable adding = () -> {
            for (int i = 0; i < 20000; i++) {
                store.dispatch(new AddOneAction());
            }
        };
        Thread other = new Thread(adding);
        other.start();
        // The test thread runs the same loop while the other thread does, so dispatches come from
        // two threads at once.
        adding.run();
        other.join();

        // Each dispatch adds one, so 2 × 20000 = 40000 states are expected, counting 1 to 40000 in
        // rising order; a lost update or a reordered delivery fails the checks below.
        assertEquals(40000, seen.size());
        for (int i = 0; i < seen.size(); i++) {
            assertEquals(i + 1, (int) seen.get(i));
        }
    }
}

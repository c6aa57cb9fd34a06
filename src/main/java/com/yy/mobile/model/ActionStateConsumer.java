/*
 * A state consumer that also reports which action classes it handles.
 */
package com.yy.mobile.model;

import java.util.List;

public interface ActionStateConsumer<TState> extends StateConsumer<TState> {
    List<Class<? extends Action>> getActionClasses();
}

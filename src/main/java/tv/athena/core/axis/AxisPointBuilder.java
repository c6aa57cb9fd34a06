package tv.athena.core.axis;

/**
 * Builds the implementation of one service interface. Axis finds the builder of interface I as
 * the class named I + "$$AxisBinder".
 */
public interface AxisPointBuilder<T> {
    T buildAxisPoint(Class<T> clazz);
}

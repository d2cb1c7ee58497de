package app.callables;

/**
 * Narrows call to a varargs form; calling with no arguments passes an empty array.
 */
public interface VarargsCallable<V> extends BaseCallable<V> {

    @Override
    V call(Object... args);
}

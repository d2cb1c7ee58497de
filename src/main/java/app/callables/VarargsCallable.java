/*
 * Kotlin callable whose call method takes a Java varargs argument array.
 */
package app.callables;

import kotlin.reflect.KCallable;

public interface VarargsCallable<V> extends KCallable<V> {

    @Override
    V call(Object... args);
}

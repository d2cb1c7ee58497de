/*
 * Unchecked exception with an optional message and no extra state.
 */
package app.lazy;

final public class LazyException extends RuntimeException {
    public LazyException() { }
    public LazyException(String msg) { super(msg); }
}

/*
 * Encodes an outcome in which a failure is a Result.Failure wrapping a non-null Throwable and any
 * other object counts as success. The outer Result carries no value, so its toString, equals and
 * hashCode are constant. Failure compares and hashes by its exception.
 */
package app.lazy;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Result<T> implements Serializable {
    /**
     * Takes the raw outcome as an Object. It returns the wrapped Throwable for a Failure and null
     * for anything else, including null.
     */
    public static final Throwable exceptionOrNull(Object result) {
        return result instanceof Result.Failure ? ((Result.Failure)result).exception : null;
    }

    public String toString() { return "Success(null)"; }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if (other instanceof Result) {
            if (Intrinsics.areEqual((Object) null, null)) {
                result = true;
                return result;
            }
        }
        result = false;
        return result;
    }

    @Override
    public int hashCode() { return 0; }

    public static final class Failure implements Serializable {
        public final Throwable exception;

        @Override
        public String toString() { return "Failure(" + this.exception + ')'; }

        @Override
        public boolean equals(Object other) { return other instanceof Result.Failure && Intrinsics.areEqual(this.exception, ((Result.Failure)other).exception); }

        @Override
        public int hashCode() {
            return this.exception.hashCode();
        }

        public Failure(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }
    }
}

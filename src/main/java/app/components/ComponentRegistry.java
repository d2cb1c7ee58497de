/*
 * Contract for registering a host together with two component references; its register call is
 * restricted to library, library-group and subclass callers.
 */
package app.components;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import model.ComponentHost;

import ref.ComponentRef;

public interface ComponentRegistry {

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void register(@NonNull ComponentHost componentHost,
                  @NonNull ComponentRef componentRef,
                  @NonNull ComponentRef otherComponentRef);
}

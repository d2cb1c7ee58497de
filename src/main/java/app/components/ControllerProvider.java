/*
 * Single-method contract for supplying a non-null controller configuration object.
 */
package app.components;

import androidx.annotation.NonNull;

import model.ControllerConfig;

public interface ControllerProvider {

    @NonNull
    ControllerConfig getControllerConfig();
}

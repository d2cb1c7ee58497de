/*
 * Single-method contract for supplying a non-null component configuration object.
 */
package app.components;

import androidx.annotation.NonNull;

import model.ComponentConfig;

public interface ComponentProvider {

    @NonNull
    ComponentConfig getConfig();
}

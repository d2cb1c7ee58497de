/*
 * Contract for objects that do their setup through a no-argument initialize call.
 */
package app.components;

public interface Initializable {

    void initialize();
}

package ref;

/**
 * Declared type of app.components.ComponentRegistry; nothing implements it yet.
 */
public interface ComponentRef {
}

package model;

/**
 * Declared type of app.components; nothing implements it yet.
 */
public interface ComponentHost {
}

/*
 * Kinds of crash; ParamsMerger writes the lowercased name, "anr", as crash_type.
 */
package app.crashenv;

public enum CrashType {
    ANR
}

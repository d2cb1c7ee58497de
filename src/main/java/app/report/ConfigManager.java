package app.report;

/**
 * Crash-report settings; none are read yet.
 */
public class ConfigManager {
}

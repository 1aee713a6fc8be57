package au.com.tq.connect.app.base;

/**
 * Generic interface which can be added to base classes
 */
public interface BackPressedHandler {
    /**
     * Handles hardware back button being pressed
     *
     * @return True if an action occurred
     */
    boolean handleOnBackPressed();
}

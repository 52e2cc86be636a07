package app.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class LoggerLoader {

    public static final String loggerClassName = JsonBitmapHelper.class.getName();

    /**
     * Loads the logging resource bundle and instantiates the logging class. A logging class that
     * cannot be found or instantiated is reported as a MissingResourceException; a created
     * instance results in a ClassCastException.
     *
     * @param logCatMessage the key given to the MissingResourceException
     */
    public static void loadLogger(String logCatMessage) {
        var resourceBundle = "org.eclipse.paho.client.mqttv3.internal.nls.logcat";
        String classNameToUse = loggerClassName;
        // Only checks that the bundle loads. A missing bundle throws MissingResourceException
        // before any class lookup.
        ResourceBundle.getBundle(resourceBundle);

        Class<?> loggerClass;
        try {
            // loggerClassName names the abstract JsonBitmapHelper, so newInstance throws
            // InstantiationException and the call ends in MissingResourceException.
            loggerClass = Class.forName(classNameToUse);
        } catch (NoClassDefFoundError | ClassNotFoundException exception) {
            throw new MissingResourceException("Error locating the logging class", "w.b", logCatMessage);
        }
        try {
            if (loggerClass.newInstance() != null) {
                throw new ClassCastException();
            }
        } catch (IllegalAccessException | InstantiationException
                | ExceptionInInitializerError | SecurityException exception) {

            throw new MissingResourceException("Error locating the logging class", "w.b", logCatMessage);
        }
        // Every path above throws. Reaching this line raises a NullPointerException.
        throw null;
    }
}

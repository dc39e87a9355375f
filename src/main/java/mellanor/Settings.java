package mellanor;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The program's settings, kept with java.util.prefs under the user's preferences node "mellanor".
 */
final class Settings {

    private final Preferences node;

    Settings(Preferences node) {
        this.node = node;
    }

    String get(String key, String def) {
        return node.get(key, def);
    }

    void put(String key, String value) {
        node.put(key, value);
    }

    int getInt(String key, int def) {
        return node.getInt(key, def);
    }

    void putInt(String key, int value) {
        node.putInt(key, value);
    }

    boolean getBoolean(String key, boolean def) {
        return node.getBoolean(key, def);
    }

    void putBoolean(String key, boolean value) {
        node.putBoolean(key, value);
    }

    /** Writes the settings to the backing store. */
    void flush() throws BackingStoreException {
        node.flush();
    }
}

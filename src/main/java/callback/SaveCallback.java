package callback;

/**
 * A scene action popup's value; name is the shown name of a BOOL/ENUM value, else the data type.
 */
public interface SaveCallback {
    void onSave(Object value, String name, String extra);
}

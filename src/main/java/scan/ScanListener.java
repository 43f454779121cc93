package scan;

/** Who asked for a scan gets its text. */
public interface ScanListener {
    void onResult(String text);
}

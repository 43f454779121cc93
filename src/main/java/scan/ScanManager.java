package scan;

/** Holds the listener of the scan in progress, set by whoever opened the scan screen. */
public class ScanManager {
    private static final ScanManager INSTANCE = new ScanManager();
    private ScanListener listener;

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    public ScanListener getListener() {
        return listener;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }
}

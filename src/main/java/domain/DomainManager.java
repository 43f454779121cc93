package domain;

import storage.KeyValueStore;

/** Keeps the domain guidance (where devices bind) that the cloud last gave. */
public class DomainManager {
    /** Where HandConfigViewModel stores the guidance. */
    public static final String KEY_GUIDANCE = "QUEC_MQ_RE_STR";
    private static final DomainManager INSTANCE = new DomainManager();

    public static DomainManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the guidance, so that the next pairing asks for it again. */
    public void reset() {
        KeyValueStore.getInstance().remove(KEY_GUIDANCE);
    }
}

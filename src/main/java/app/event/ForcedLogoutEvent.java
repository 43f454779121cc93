package app.event;

/** The cloud ended the session (reply code 10086, e.g. the account logged in elsewhere). */
public class ForcedLogoutEvent {
    private final int code;

    public ForcedLogoutEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

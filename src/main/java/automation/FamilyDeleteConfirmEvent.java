package automation;

/**
 * The user confirmed the warning about the family error code {@code code}.
 */
public class FamilyDeleteConfirmEvent {
    public final Integer code;

    public FamilyDeleteConfirmEvent(Integer code) {
        this.code = code;
    }
}

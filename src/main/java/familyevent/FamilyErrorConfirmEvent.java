package familyevent;

/**
 * The user confirmed the family error warning of the scene editor.
 */
public class FamilyErrorConfirmEvent {
}

package com.galrenex.business.family.api.event;

/**
 * The current family changed; memberRole is the user's role in it (3: may not edit).
 */
public class SwitchCurrentFamilyEvent {
    private final int memberRole;

    public SwitchCurrentFamilyEvent(int memberRole) {
        this.memberRole = memberRole;
    }

    public int getMemberRole() {
        return memberRole;
    }
}

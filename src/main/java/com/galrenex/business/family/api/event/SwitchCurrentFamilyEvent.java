package com.galrenex.business.family.api.event;

/** Posted when the user switches to another family: its id and the user's role in it. */
public class SwitchCurrentFamilyEvent {
    private String fid;
    private int memberRole;

    public SwitchCurrentFamilyEvent() {
    }

    public SwitchCurrentFamilyEvent(String fid, int memberRole) {
        this.fid = fid;
        this.memberRole = memberRole;
    }

    public String getFid() { return fid; }
    public void setFid(String fid) { this.fid = fid; }
    public int getMemberRole() { return memberRole; }
    public void setMemberRole(int memberRole) { this.memberRole = memberRole; }
}

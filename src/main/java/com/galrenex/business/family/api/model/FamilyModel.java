package com.galrenex.business.family.api.model;

import java.io.Serializable;

/** A family of the user and the user's role in it (3 = ordinary member). */
public class FamilyModel implements Serializable {
    private String fid;
    private String familyName;
    private String familyLocation;
    private int memberRole;

    public String getFid() { return fid; }
    public void setFid(String fid) { this.fid = fid; }
    public String getFamilyName() { return familyName; }
    public void setFamilyName(String familyName) { this.familyName = familyName; }
    public String getFamilyLocation() { return familyLocation; }
    public void setFamilyLocation(String familyLocation) { this.familyLocation = familyLocation; }
    public int getMemberRole() { return memberRole; }
    public void setMemberRole(int memberRole) { this.memberRole = memberRole; }
}

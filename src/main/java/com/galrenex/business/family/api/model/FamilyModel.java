package com.galrenex.business.family.api.model;

import java.io.Serializable;

/**
 * A family; familyCoordinates is "lng,lat".
 */
public class FamilyModel implements Serializable {
    private String fid;
    private String familyName;
    private String familyCoordinates;

    public String getFid() {
        return fid;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getFamilyCoordinates() {
        return familyCoordinates;
    }
}

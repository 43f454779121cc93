/*
 * Carries one flag for an event about family mode; the no-argument constructor leaves it false.
 */
package com.galrenex.business.personal.center.api;

/**
 * Family mode was switched on or off.
 */
public class FamilyModeChangeEvent {

    private boolean familyModeEnabled;

    public FamilyModeChangeEvent() {
    }

    public FamilyModeChangeEvent(boolean familyModeEnabled) {
        this.familyModeEnabled = familyModeEnabled;
    }

    public boolean isFamilyModeEnabled() {
        return familyModeEnabled;
    }
}

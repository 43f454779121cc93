package com.galrenex.business.family.api.event;

/**
 * The user lost the permission to the current family.
 */
public class FamilyNoPermissionEvent {
}

package com.galrenex.business.family.api.event;

/** Posted when the cloud answers that the user has no permission in the current family. */
public class FamilyNoPermissionEvent {
}

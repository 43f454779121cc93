package com.galrenex.app.quecnetwork.bean;

/** Posted (sticky) on the EventBus when the login has ended: the token can no longer be refreshed. */
public class TokenInvalid {
}

package com.galrenex.business.ota.upgrade.repo;

import app.session.UserSession;

/** What the OTA repositories share: the signed-in user's token. */
public class LocationUtils {

    /** The access token, empty when nobody is signed in. */
    public String getToken() {
        return UserSession.getInstance().getToken();
    }
}

package com.galrenex.business.login.ui;

import logging.Logger;

/** Counts the log-ins by kind (no analytics service is joined: written to the log). */
final class LoginTrack {
    private LoginTrack() {
    }

    static final class Tracker {
        private static final Tracker INSTANCE = new Tracker();

        static Tracker getInstance() {
            return INSTANCE;
        }

        void trackEmailLogin() {
            Logger.info("LoginTrack", "login by e-mail");
        }

        void trackPhoneLogin() {
            Logger.info("LoginTrack", "login by phone");
        }
    }
}

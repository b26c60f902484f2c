package com.seltera.client.background;

/**
 * Tracks the login screen's current flow state.
 *
 */
public enum LoginState {
    /** Waiting on the user to submit their credentials. */
    LOG_IN,
    /** Currently attempting to authenticate with the server. */
    LOGGING_IN;
}

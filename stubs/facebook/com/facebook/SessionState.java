// Stand-in for the Facebook SDK (not served on Maven Central): SessionState, the state of a Facebook session.
package com.facebook;

public enum SessionState {
    CREATED,
    OPENED,
    CLOSED_LOGIN_FAILED
}

// Stand-in for the Facebook SDK (not served on Maven Central): SessionLoginBehavior, how a login is made.
package com.facebook;

public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}

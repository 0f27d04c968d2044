// Stand-in for the Facebook SDK (not served on Maven Central): internal.SessionAuthorizationType, read or publish permissions.
package com.facebook.internal;

public enum SessionAuthorizationType {
    READ,
    PUBLISH
}

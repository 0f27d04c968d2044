// Stand-in for the Facebook SDK (not served on Maven Central): FacebookRequestError, why a Graph API request failed.
package com.facebook;

public class FacebookRequestError {

    private final Exception exception;

    FacebookRequestError(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}

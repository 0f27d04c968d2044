// Stand-in for the Facebook SDK (not served on Maven Central): Response, the answer to a Graph API request.
package com.facebook;

public class Response {

    private final FacebookRequestError error;

    Response(FacebookRequestError error) {
        this.error = error;
    }

    /** Null when the request succeeded. */
    public FacebookRequestError getError() {
        return error;
    }
}

// Stand-in for the Facebook SDK (not served on Maven Central): HttpMethod, how a Graph API request is sent.
package com.facebook;

public enum HttpMethod {
    GET,
    POST
}

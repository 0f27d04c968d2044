// Stand-in for the Facebook SDK (not served on Maven Central): model.GraphUser, the user the Graph API's /me answers with.
package com.facebook.model;

public interface GraphUser {

    String getId();

    String getUsername();

    String getName();
}

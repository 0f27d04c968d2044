// Stand-in for the Facebook SDK (not served on Maven Central): SessionDefaultAudience, who sees what the app posts.
package com.facebook;

public enum SessionDefaultAudience {
    FRIENDS
}

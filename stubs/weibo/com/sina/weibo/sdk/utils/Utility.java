// Stand-in for the Weibo SDK (not served on Maven Central): utils.Utility, the GUID helper the share uses.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {

    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

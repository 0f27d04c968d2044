// Stand-in for the Facebook SDK (not served on Maven Central): internal.Utility, the helpers the login uses.
package com.facebook.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Collection;

public final class Utility {

    private static final String APPLICATION_ID_KEY = "com.facebook.sdk.ApplicationId";

    private Utility() {
    }

    /** The app's meta-data com.facebook.sdk.ApplicationId (a string, or a number aapt stored as one); null if none. */
    public static String getMetadataApplicationId(Context context) {
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info == null || info.metaData == null) {
            return null;
        }
        Object value = info.metaData.get(APPLICATION_ID_KEY);
        // Numbers are accepted too, unlike the SDK, which reads the value only with getString.
        if (value instanceof String || value instanceof Integer || value instanceof Long) {
            return value.toString();
        }
        return null;
    }

    public static <T> boolean isNullOrEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean isSubset(Collection<T> subset, Collection<T> superset) {
        if (superset == null || superset.isEmpty()) {
            return subset == null || subset.isEmpty();
        }
        return subset == null || superset.containsAll(subset);
    }
}

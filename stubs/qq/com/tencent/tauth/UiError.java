// Stand-in for the Tencent QQ SDK (not served on Maven Central): UiError, an error QQ answers with.
package com.tencent.tauth;

public class UiError {

    /** The error code. */
    public int a;
    /** The error message. */
    public String b;
    /** The error detail. */
    public String c;

    public UiError(int code, String message, String detail) {
        a = code;
        b = message;
        c = detail;
    }
}

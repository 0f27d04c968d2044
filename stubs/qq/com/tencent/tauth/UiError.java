// Stand-in for the Tencent QQ SDK (not served on Maven Central): UiError, an error QQ answers with.
package com.tencent.tauth;

public class UiError {

    /** The error code. */
    public int errorCode;
    /** The error message. */
    public String errorMessage;
    /** The error detail. */
    public String errorDetail;

    public UiError(int code, String message, String detail) {
        errorCode = code;
        errorMessage = message;
        errorDetail = detail;
    }
}

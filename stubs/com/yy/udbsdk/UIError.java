// Stand-in for the UDB account SDK (com.yy.udbsdk): an error of a UI call.
package com.yy.udbsdk;

public class UIError {
    public int errorCode;
    public String errorMessage;

    public UIError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}

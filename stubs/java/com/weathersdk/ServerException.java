// Stand-in for the weather service SDK's error type (com.weathersdk): a failed answer of the weather server.
package com.weathersdk;

public class ServerException extends Exception {

    private final int code;

    public ServerException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

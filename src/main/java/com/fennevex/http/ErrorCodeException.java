/*
 * Carries a failed HTTP answer as an IOException, so it can travel along I/O error paths;
 * getMessage gives the body and getCode gives the status.
 */
package com.fennevex.http;

import java.io.IOException;

/**
 * An unsuccessful HTTP answer: its status code, with its body as the message.
 */
public class ErrorCodeException extends IOException {
    private final int code;

    public ErrorCodeException(int code, String body) {
        super(body);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

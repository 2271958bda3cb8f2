/*
 * Callback pair a presenter calls once per request, keyed by a type string such as "login" or
 * "send_code".
 */
package com.fennevex.identicard.presentation.base;

/**
 * A screen told how a presenter's request of the given type ended.
 */
public interface LoadView {

    void onRequestSuccess(String type, Object data, String json);

    void onRequestFailed(String type, String msg);
}

/*
 * Every method defaults to doing nothing, so a screen overrides only what it needs and any result
 * it does not handle is dropped.
 */
package com.fennevex.identicard.presentation.ui.cert;

import com.fennevex.identicard.presentation.base.LoadView;

/**
 * Portrait and real-person checks end in onCheckResult/onCheckError, the bank check in
 * onRequestSuccess/onRequestFailed; a screen implements the pair for the checks it starts.
 */
public interface VerifyView extends LoadView {

    /**
     * type arrives as the boxed int check type.
     */
    default void onCheckResult(String tag, Object type, String json) {
    }

    default void onCheckError(String tag, String info) {
    }

    @Override
    default void onRequestSuccess(String type, Object data, String json) {
    }

    @Override
    default void onRequestFailed(String type, String msg) {
    }
}

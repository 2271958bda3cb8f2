/*
 * Screen side of SendCodePresenter: request outcomes plus a countdown in seconds.
 */
package com.fennevex.identicard.presentation.ui;

import com.fennevex.identicard.presentation.base.LoadView;

public interface SendCodeView extends LoadView {

    /**
     * Seconds left before a new code may be asked for; 0 when it may.
     */
    void onCountdownTick(long time);
}

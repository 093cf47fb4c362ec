/*
 * Full-screen ad callbacks: shown, clicked, skipped, time over, timed out, closed, or failed with
 * an ErrorMessage.
 */
package com.liuguilin.topflowengine.impl.ad;

import com.liuguilin.topflowengine.entity.ErrorMessage;

/** Full-screen (splash) ads. */
public interface IFullListener {

    void onShow();

    void onClick();

    void onSkip();

    void onTimeOver();

    void onTimeout();

    void onClose();

    void onError(ErrorMessage error);
}

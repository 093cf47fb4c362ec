/*
 * Feed ad callbacks to the host: shown with its LifeFeed, clicked, closed, or failed.
 */
package com.liuguilin.topflowengine.impl.ad;

import com.liuguilin.topflowengine.entity.ErrorMessage;
import com.liuguilin.topflowengine.openapi.life.LifeFeed;

public interface IFeedListener {

    void onShow(LifeFeed feed);

    void onClick();

    void onClose();

    void onError(ErrorMessage error);
}

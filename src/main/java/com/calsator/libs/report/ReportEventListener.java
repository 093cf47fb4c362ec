package com.calsator.libs.report;

/**
 * The events an ad of bean type T reports; each sends the bean's urls for that event.
 */
public interface ReportEventListener<T> {

    void reportShow(T bean);

    void reportClick(T bean);

    void reportDeeplinkSuccess(T bean);

    void reportDeeplinkError(T bean);

    void reportDownStart(T bean);

    void reportDownComplete(T bean);

    void reportInstallStart(T bean);

    void reportInstallComplete(T bean);

    void reportAppStart(T bean);

    void reportCountdownEnd(T bean);

    void reportVideoPlayStart(T bean);

    void reportVideoPlayEnd(T bean);

    void reportVideoPause(T bean);

    void reportVideoError(T bean);

    void reportVideoClose(T bean);

    void reportVideoProgress(T bean, int checkPoint);
}

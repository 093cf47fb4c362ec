package com.galmetra.ctsdk;

import android.app.Activity;

/**
 * What the host app hands to the task centre: the signed-in user's uid and the router that opens
 * its exchange pages.
 */
public class CTask {

    /** Opens the host's exchange pages, called by the page handlers toChannelBindPage / toExchangePage. */
    public interface ExchangeRouter {
        void openExchangeBindPage(Activity activity);

        void openExchangePage(Activity activity);
    }

    private static final CTask instance = new CTask();

    private String uid = "";
    private ExchangeRouter exchangeRouter;

    public static CTask getInstance() {
        return instance;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ExchangeRouter getExchangeRouter() {
        return exchangeRouter;
    }

    public void setExchangeRouter(ExchangeRouter exchangeRouter) {
        this.exchangeRouter = exchangeRouter;
    }
}

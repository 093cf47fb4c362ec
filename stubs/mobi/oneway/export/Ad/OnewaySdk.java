package mobi.oneway.export.Ad;

import android.content.Context;

/** Stand-in for the OneWay ad SDK: the SDK start. Ads load only after configure. */
public class OnewaySdk {

    static String publishId;

    public static void configure(Context context, String id) {
        publishId = id;
    }

    public static void setDebugMode(boolean debug) {
    }

    /** Why a placement cannot be served now, or null when it can. */
    static mobi.oneway.export.enums.OnewaySdkError check(String placementId) {
        if (publishId == null) {
            return mobi.oneway.export.enums.OnewaySdkError.NOT_INITIALIZED;
        }
        return stub.ads.StubAds.knows("OneWay", placementId) ? null : mobi.oneway.export.enums.OnewaySdkError.NO_FILL;
    }
}

package app.ads.oneway;

import java.util.ArrayList;
import java.util.List;

/** The OneWay ad ids per format, from the app's config (filled by AdInitializer). */
public class AdPlacements {

    public static List<String> splashIds = new ArrayList<>();

    public static List<String> interstitialIds = new ArrayList<>();

    public static List<String> rewardVideoIds = new ArrayList<>();
}

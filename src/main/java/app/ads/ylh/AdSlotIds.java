package app.ads.ylh;

import java.util.ArrayList;
import java.util.List;

/** The YLH ad ids per format, from the app's config (filled by AdInitializer). */
public class AdSlotIds {

    public static List<String> bannerIds = new ArrayList<>();

    public static List<String> feedIds = new ArrayList<>();

    public static List<String> fullScreenIds = new ArrayList<>();

    public static List<String> interstitialIds = new ArrayList<>();

    public static List<String> rewardVideoIds = new ArrayList<>();
}

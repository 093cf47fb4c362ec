package app.ad.qys;

import java.util.ArrayList;
import java.util.List;

/** The QY ad ids per format, from the app's config (filled by AdInitializer). */
public class AdUnitIds {

    public static List<String> splash = new ArrayList<>();

    public static List<String> banner = new ArrayList<>();

    public static List<String> interstitial = new ArrayList<>();

    public static List<String> rewardVideo = new ArrayList<>();

    public static List<String> feed = new ArrayList<>();
}

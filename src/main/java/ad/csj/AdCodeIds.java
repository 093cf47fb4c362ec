package ad.csj;

import java.util.ArrayList;
import java.util.List;

/** The CSJ ad ids per format, from the app's config (filled by AdInitializer). */
public class AdCodeIds {

    public static List<String> banner = new ArrayList<>();

    public static List<String> feed = new ArrayList<>();

    public static List<String> drawVideo = new ArrayList<>();

    public static List<String> fullScreen = new ArrayList<>();

    public static List<String> interstitial = new ArrayList<>();

    public static List<String> rewardVideo = new ArrayList<>();
}

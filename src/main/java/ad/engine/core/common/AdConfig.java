package ad.engine.core.common;

/**
 * The SDK's state, shared by AdSdk, AdInitializer and the network providers: which networks the
 * config enables and which have started, the device id, and the load settings from the config.
 */
public class AdConfig {

    /** Set once a network has started; AdSdk refuses ads before (18001). */
    public static boolean initialized = false;
    public static boolean debug = false;
    /** OAID on API 29+, the serial before. */
    public static String deviceId = "";

    public static boolean csjEnabled = false;
    public static boolean ylhEnabled = false;
    public static boolean onewayEnabled = false;
    public static boolean sigmobEnabled = false;
    public static boolean qysEnabled = false;

    public static boolean isYlhInit = false;
    public static boolean onewayInitialized = false;
    public static boolean sigmobInitialized = false;

    /** Config "restart": on any load error go straight to the next network. */
    public static boolean restart = false;
    /** Config "fallback": the channel AdFallback uses when offline. */
    public static int fallbackId = -1;
    public static int adCount = 1;
    public static int feedAdCount = 1;
}

package ad.engine.core.util;

import ad.engine.core.common.AdConfig;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;

import java.security.MessageDigest;
import java.util.List;
import java.util.Random;

public class AdUtils {

    private static final Random RANDOM = new Random();

    /** Whether the device is online now. */
    public static boolean isNetworkAvailable() {
        Context context = AppCache.getInstance().getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** SHA1 of the app's signing certificate, upper-case hex pairs joined by ':'; "" if none. */
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The ad ids of one format as the single code id the network is asked for. */
    public static String joinIds(List<String> ids) {
        return String.join(",", ids);
    }

    /** One of the ad ids of a format, picked at random to spread requests over them; null when there is none. */
    public static String pickId(List<String> ids) {
        return ids.isEmpty() ? null : ids.get(RANDOM.nextInt(ids.size()));
    }

    /** Config "restart": every load error goes to the next network. */
    public static boolean shouldRestart() {
        return AdConfig.restart;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}

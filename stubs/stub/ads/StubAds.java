package stub.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

/**
 * Shared part of the ad network stand-ins (CSJ, YLH/GDT, Sigmob, OneWay): the slots each network
 * has registered (data file stubs/data/eng/slots.txt, lines "network slotId"), the plain coloured
 * view an ad is, and the main-thread posting of the callbacks.
 */
public final class StubAds {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StubAds() {
    }

    /** Whether the network has the slot registered. */
    public static boolean knows(String network, String slotId) {
        Set<String> slots = new HashSet<>();
        try {
            for (String line : Files.readAllLines(Paths.get("stubs/data/eng/slots.txt"), StandardCharsets.UTF_8)) {
                slots.add(line.trim());
            }
        } catch (IOException e) {
            return false;
        }
        return slots.contains(network + " " + slotId);
    }

    /** The ad: a view in the network's colour naming the network and the slot. */
    public static View view(Context context, String network, String slotId) {
        TextView view = new TextView(context);
        view.setText(network + " ad " + slotId);
        view.setTextColor(Color.WHITE);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color(network));
        view.setTag(network);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Shows an ad over the activity's content (interstitials, videos). */
    public static View overlay(Activity activity, String network, String slotId) {
        View view = view(activity, network, slotId);
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        activity.addContentView(view, new FrameLayout.LayoutParams(
                metrics.widthPixels * 3 / 4, metrics.heightPixels / 3, Gravity.CENTER));
        return view;
    }

    public static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    private static int color(String network) {
        switch (network) {
            case "CSJ": return Color.rgb(0x1E, 0x88, 0xE5);
            case "YLH": return Color.rgb(0x43, 0xA0, 0x47);
            case "Sigmob": return Color.rgb(0x8E, 0x24, 0xAA);
            case "OneWay": return Color.rgb(0xE5, 0x39, 0x35);
            default: return Color.DKGRAY;
        }
    }
}

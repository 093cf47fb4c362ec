/*
 * Launches MainActivity under Robolectric with AppServer installed and lets one second of looper
 * time pass. It then prints the visible view tree, the last permission request and the URL the
 * first WebView loaded. It fetches that URL itself, passes the page's title and a progress of 100
 * to the WebView's chrome client, and prints the title bar afterwards. It ends by drawing the
 * decor view into app.png.
 */
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmetra.ctsdk.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stub.server.AppServer;

/**
 * The app's start, with Robolectric as the host: launches MainActivity, prints the views on screen,
 * the permissions asked and the first tab's page, and saves target/screens/app.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppServer.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time lets posted start-up work run before the tree is read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        View decor = activity.getWindow().getDecorView();
        System.out.println("Views on screen:");
        print(decor, "");
        // getLastRequestedPermission is null when nothing was asked; Arrays.toString then prints
        // "null".
        System.out.println("Permissions asked: " + Arrays.toString(shadowOf(activity).getLastRequestedPermission() == null
                ? null : shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        WebView web = find(decor, WebView.class);
        // find returns the first WebView in depth-first order. When there is none, url stays null
        // and no page is fetched or passed on.
        String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
        System.out.println("First tab loads: " + url);
        if (url != null) {
            String page;
            // The page is opened directly with URL, so it must be reachable from the test JVM
            // itself.
            try (InputStream in = new URL(url).openStream()) {
                page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            System.out.println("Its page: " + page);
            // Robolectric has no web engine: as the engine would, hand the served page's title and
            // its end of loading to the page's clients.
            String title = page.replaceFirst("(?s).*<title>(.*)</title>.*", "$1");
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
            // A further second of looper time, so anything the callbacks posted has run before
            // tv_title is read.
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            System.out.println("Title bar: " + ((TextView) activity.findViewById(com.galmetra.ctsdk.R.id.tv_title)).getText());
        }

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/app.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with no id has getId() of -1 (View.NO_ID), so only positive ids are looked up by
        // name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text
                + (view.isSelected() ? " (selected)" : "") + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level adds two spaces, so the printed indentation mirrors the nesting
                // depth.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Depth-first search in which the root itself counts and the first match in child order wins;
     * null if nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

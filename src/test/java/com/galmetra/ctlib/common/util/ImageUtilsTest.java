/*
 * Exercises ImageUtils end to end under Robolectric. showWebImage starts MNImageBrowserActivity
 * with a list of urls and a start index. The browser's download button saves the shown page into
 * AppFileManager.downImage and broadcasts a media scan. saveImageToGalleryByGlide saves a picture
 * by url, finishing in the background. setUp writes three single-colour PNGs into the image cache
 * and grants storage permissions; the tests drive the activities by clicks and poll the main
 * looper while loading finishes.
 */
package com.galmetra.ctlib.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galmetra.ctlib.AppFileManager;
import com.galmetra.ctlib.R;
import com.galmetra.ctlib.widget.imagebrowserlibrary.MNImageBrowser;
import com.galmetra.ctlib.widget.imagebrowserlibrary.MNImageBrowserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {

    /**
     * Page i is filled with COLORS[i], so a saved picture's colour tells which page was saved:
     * index 2 is blue.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private final ArrayList<String> urls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots per authority in a static map. Each Robolectric test gets a
        // new app folder, so the cached roots must be cleared by reflection.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Mounted storage plus granted permissions let a download proceed without a permission
        // prompt. The refusal test revokes the grant.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int i = 0; i < COLORS.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(COLORS[i]);
            File file = new File(AppFileManager.imageCache, "page" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            urls.add(Uri.fromFile(file).toString());
        }
    }

    /** Pages with an "n/m" indicator, download of the shown page to the gallery, close. */
    @Test
    public void browserShowsPagesDownloadsAndCloses() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Start index 1 is the second page, so the indicator reads index + 1 over the size: "2/3".
        ImageUtils.showWebImage(host, new View(host), urls, 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        MNImageBrowserActivity browser = Robolectric.buildActivity(MNImageBrowserActivity.class, started).setup().get();
        TextView indicator = browser.findViewById(R.id.tv_number_indicator);
        assertEquals("2/3", indicator.getText().toString());

        // The pager is found by position, as the first child of the content view's first child. A
        // change to the browser's layout moves it.
        ViewPager pager = (ViewPager) ((ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Without smooth scrolling the page change is immediate, so the indicator can be checked
        // at once.
        pager.setCurrentItem(2, false);
        assertEquals("3/3", indicator.getText().toString());
        // The page image loads asynchronously. This waits until the current ImageView has a
        // drawable and a width before the download is tapped.
        waitFor(() -> {
            ImageView page = MNImageBrowser.getCurrentImageView();
            return page != null && page.getDrawable() != null && page.getWidth() > 0;
        });

        browser.findViewById(R.id.iv_download).performClick();
        File[] saved = AppFileManager.downImage.listFiles();
        // Exactly one file is saved, for the page being shown.
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        int shown = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // A tolerance rather than exact equality allows for the decode and re-encode. The centre
        // must be page 2's blue, not page 1's green.
        assertTrue(Color.blue(shown) > 240 && Color.red(shown) < 16 && Color.green(shown) < 16);
        assertScanned(saved[0]);

        browser.findViewById(R.id.iv_close).performClick();
        assertTrue(browser.isFinishing());
    }

    /** Without the storage permission the download asks for it; a refusal saves nothing and shows a hint. */
    @Test
    public void downloadRefusedWithoutStoragePermission() throws Exception {
        // Overrides the grant made in setUp.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageUtils.showWebImage(host, new View(host), urls, 0);
        MNImageBrowserActivity browser = Robolectric.buildActivity(MNImageBrowserActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        browser.findViewById(R.id.iv_download).performClick();

        // The request is recorded on the host FragmentActivity, not on the browser activity.
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                List.of(asked.requestedPermissions));
        // Simulates the user refusing both permissions.
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Lets the toast posted after the refusal appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请打开手机管家，授予App读写手机存储权限", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppFileManager.downImage.listFiles().length);
    }

    /** A picture by url is saved under the md5 of its url and handed to the media scanner. */
    @Test
    public void saveByUrlToGallery() throws Exception {
        ImageUtils.saveImageToGalleryByGlide(urls.get(0), true);
        // The saved name is the MD5 of the url plus ".png".
        File file = new File(AppFileManager.downImage, EncryptUtils.getMD5(urls.get(0)) + ".png");
        // Saving finishes in the background, so this polls until the success toast appears before
        // reading the file.
        waitFor(() -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
        // (30, 30) is the centre of the 60 x 60 page 0, which is red.
        assertEquals(Color.RED, BitmapFactory.decodeFile(file.getPath()).getPixel(30, 30));
        assertScanned(file);
    }

    /**
     * Searches every broadcast the application sent for a scan-file intent whose data is exactly
     * this file's uri.
     */
    private static void assertScanned(File file) {
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(broadcasts.stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                && Uri.fromFile(file).equals(i.getData())));
    }

    /**
     * Between checks it runs the main looper and sleeps 10 ms, so that main-thread posts and
     * background work both progress. After 30 s the final assert turns a timeout into a test
     * failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}

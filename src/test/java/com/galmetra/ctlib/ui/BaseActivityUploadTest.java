/*
 * Tests BaseActivity's page handlers for a loading dialog and for picking a picture and uploading
 * it to object storage. setUp clears FileProvider's static roots, installs the OssServer stub,
 * starts the activity and builds a 300 x 300 noise PNG. pickByCamera calls uploadImage, chooses
 * the camera in the chooser dialog and returns a camera result, which leads to the preview dialog.
 * The tests then upload from the preview, cancel with back, or take the album route instead.
 */
package com.galmetra.ctlib.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galmetra.ctlib.AppFileManager;
import com.galmetra.ctlib.R;
import com.galmetra.ctlib.widget.CircleProgressBar;
import com.galmetra.ctlib.widget.MyProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.server.OssServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseActivityUploadTest {

    private BaseActivity activity;
    private final List<String> answers = new ArrayList<>();
    private byte[] picture;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's roots in a static cache; every test has a new app folder.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // OssServer keeps the uploaded objects; OssServer.object reads one back by key.
        OssServer.install();
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // A fixed seed keeps the picture's bytes identical on every run. The upload is compared
        // against them.
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < 300 * 300; i++) bitmap.setPixel(i % 300, i / 300, random.nextInt());
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        picture = png.toByteArray();
    }

    /** The page shows and hides the loading dialog through the shared handlers. */
    @Test
    public void loadingDialogFromPage() {
        // The page's message text is expected verbatim in the dialog's tv_message.
        activity.callHandler("showLoading", "加载中", answers::add);
        idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("加载中", ((TextView) loading.findViewById(R.id.tv_message)).getText().toString());
        activity.callHandler("hideLoading", null, answers::add);
        idle();
        assertFalse(loading.isShowing());
    }

    /** Camera picture, preview, upload with progress capped at 99 until done, url to the page. */
    @Test
    public void cameraPictureUploadedToStorage() throws Exception {
        Dialog preview = pickByCamera();
        CircleProgressBar bar = preview.findViewById(R.id.upload_progress);
        preview.findViewById(R.id.upload_image).performClick();

        List<Integer> shown = new ArrayList<>();
        long deadline = System.currentTimeMillis() + 30_000;
        // Runs one main-looper task at a time and records the bar after each one, so every
        // intermediate progress value is seen. It sleeps when the looper is empty so that the
        // background upload can post more work. The loop stops at the first answer or after 30 s.
        while (answers.isEmpty() && System.currentTimeMillis() < deadline) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                shown.add(bar.getProgress());
            } else {
                Thread.sleep(5);
            }
        }
        // The url is the endpoint, then the bucket and path from the request: "ct-task" +
        // "/avatar/u1.jpg".
        String url = activity.getString(R.string.applib_oss_endpoint) + "/ct-task/avatar/u1.jpg";
        assertEquals(List.of(url), answers);
        // The stored object must be byte-for-byte the picture, so the upload does not re-encode
        // it.
        assertArrayEquals(picture, OssServer.object("ct-task/avatar/u1.jpg"));
        assertEquals(100, (int) shown.get(shown.size() - 1));
        // The upload has finished only when 100 appears; just before it the bar sat at 99.
        assertEquals(99, (int) shown.get(shown.size() - 2));
        assertTrue(shown.subList(0, shown.size() - 1).stream().allMatch(p -> p <= 99));
        // Once the main clock has advanced 400 ms, the preview must be closed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertFalse(preview.isShowing());
    }

    /** Back during the upload cancels it: the dialog closes and the page gets no answer. */
    @Test
    public void backCancelsUpload() throws Exception {
        Dialog preview = pickByCamera();
        preview.findViewById(R.id.upload_image).performClick();
        // A full back press needs both the down and the up event.
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The real sleep gives an uncancelled upload time to answer; idle then delivers anything
        // it posted.
        Thread.sleep(500);
        idle();
        assertFalse(preview.isShowing());
        assertTrue(answers.isEmpty());
    }

    /** An album picture is copied (MyProgressDialog meanwhile) and previewed for upload. */
    @Test
    public void albumPictureIsPreviewed() throws Exception {
        // The album picture is a file in downImage, and the pick result refers to it by file uri.
        File album = new File(AppFileManager.downImage, "album.jpg");
        Files.write(album.toPath(), picture);
        activity.callHandler("uploadImage", "{\"bucket\":\"ct-task\",\"path\":\"a.jpg\"}", answers::add);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ct_lib_photo_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A faked gallery result carrying the file's uri.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        // Right after the result, a MyProgressDialog is showing while the picture is copied.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyProgressDialog);

        long deadline = System.currentTimeMillis() + 30_000;
        // The copy finishes in the background, so this polls until the latest dialog is the upload
        // preview.
        while (!(ShadowDialog.getLatestDialog().findViewById(R.id.upload_image) != null) && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
            idle();
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // By then the progress dialog has been dismissed.
        assertFalse(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MyProgressDialog).findFirst().get().isShowing());
    }

    private Dialog pickByCamera() throws Exception {
        // The object key "ct-task/avatar/u1.jpg" that the camera test checks comes from this
        // bucket and path.
        activity.callHandler("uploadImage", "{\"bucket\":\"ct-task\",\"path\":\"avatar/u1.jpg\"}", answers::add);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ct_lib_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no data; the activity reads the capture from
        // AppFileManager.tempFile, so the picture is written there first.
        Files.write(AppFileManager.tempFile.toPath(), picture);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

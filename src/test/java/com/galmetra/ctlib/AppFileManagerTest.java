/*
 * Checks the folder layout that AppFileManager exposes once the app has started under Robolectric:
 * image cache, downloads, logs and crashes are existing folders in one shared base folder, and the
 * temp file lies inside the image cache.
 */
package com.galmetra.ctlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppFileManagerTest {

    /** BaseApp makes the app's folders under one base folder named after the app. */
    @Test
    public void appFoldersExist() {
        // The base is taken from crashFile's parent; the loop then checks that every other folder
        // shares it.
        File base = AppFileManager.crashFile.getParentFile();
        assertTrue(base.isDirectory());
        for (File f : new File[]{AppFileManager.imageCache, AppFileManager.downImage, AppFileManager.downFile,
                AppFileManager.logFile, AppFileManager.crashFile}) {
            assertTrue(f.isDirectory());
            assertEquals(base, f.getParentFile());
        }
        assertEquals(AppFileManager.imageCache, AppFileManager.tempFile.getParentFile());
    }
}

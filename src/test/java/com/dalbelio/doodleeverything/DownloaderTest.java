/*
 * Runs the real Downloader against files written into a Robolectric activity's OBB folder. It then
 * checks what the activity's callback left on the splash: the bar and the message line. Each test
 * writes a file or leaves it out, calls run, and reads the splash's children.
 */
package com.dalbelio.doodleeverything;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalbelio.obbDownloads.Downloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {
    private final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    /**
     * Child 1 of rootView is taken as the splash; HelperLayouts puts the bar at index 0 and the
     * message at index 1.
     */
    private final ViewGroup splash = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.rootView)).getChildAt(1);
    private File obb;

    /** Mounts the external storage that the OBB folder lives on; Robolectric has none by default. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.addExternalDir("storage");
        // Must match the name Downloader.Init builds from BuildConfig.VERSION_CODE; otherwise the
        // file isn't found and the request path runs instead.
        obb = new File(activity.getObbDir(), "main.10002." + activity.getPackageName() + ".obb");
    }

    private Downloader run() throws InterruptedException {
        Downloader downloader = new Downloader();
        downloader.Init(activity, activity.changeStateDownloader, null);
        // Up to 500 rounds of 10 ms, about five seconds. Idling the main looper each round runs
        // tasks posted to it meanwhile.
        for (int i = 0; i < 500 && downloader.isProcess(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs tasks posted after the final check of isProcess.
        shadowOf(Looper.getMainLooper()).idle();
        return downloader;
    }

    private String message() {
        return ((TextView) splash.getChildAt(1)).getText().toString();
    }

    @Test
    public void soundZipIsVerified() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("data.bin"));
            // 600 KiB needs at least three reads of the 256 KiB buffer, so progress is reported
            // more than once.
            zip.write(new byte[600 * 1024]);
        }
        assertFalse(run().isProcess());
        assertEquals(100, ((ProgressBar) splash.getChildAt(0)).getProgress());
        // Success leaves the message line empty.
        assertEquals("", message());
    }

    @Test
    public void brokenFileFailsVerification() throws Exception {
        try (FileOutputStream out = new FileOutputStream(obb)) {
            // ZipFile throws IOException on this, which Downloader reports as FailVerification.
            out.write("not a zip".getBytes());
        }
        run();
        assertEquals("verification Fail", message());
    }

    @Test
    public void missingFileFailsToLoadAndBackCloses() throws Exception {
        // No file is written and the key is null; the test expects the request to be refused,
        // which gives FailLoad.
        run();
        assertEquals("error download", message());
        // After a load failure, the activity takes Back and finishes.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Init returns at once. An existing file is checked on a new thread, while a missing one goes to
 * the request call, whose refusal becomes a load failure. Every result passes through the
 * synchronized report, gated by the volatile process flag. The first final state clears the flag,
 * and nothing is reported after that. onDestroy clears the same flag, which also stops the worker
 * between reads. Callbacks from the check run on the worker thread.
 */
package com.dalbelio.obbDownloads;

import android.app.Activity;

import com.dalbelio.downloaderresources.IDownloaderResources;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import dalbelio.doodlegod_pixel_alt.nst.apptutti.BuildConfig;
import play.expansion.ExpansionFileService;

/**
 * The expansion file is main.&lt;versionCode&gt;.&lt;package&gt;.obb in the activity's OBB folder.
 * When it is there, a worker reads every entry and checks it against the zip's own CRC; when it
 * is missing, it is asked for from the expansion-file service with the key.
 */
public class Downloader implements IDownloaderResources {
    private IDRCallback callback;
    /**
     * Volatile because the worker reads it while another thread may clear it.
     */
    private volatile boolean process;

    @Override
    public void Init(Activity activity, IDRCallback callback, String key) {
        this.callback = callback;
        process = true;
        // Example: version code 10002 and package com.x give main.10002.com.x.obb.
        String name = "main." + BuildConfig.VERSION_CODE + "." + activity.getPackageName() + ".obb";
        final File obb = new File(activity.getObbDir(), name);
        if (obb.exists()) {
            // Reading a whole zip can be slow, so it runs off the calling thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    verify(obb);
                }
            }).start();
        } else {
            // A refusal ends the process as FailLoad at 0 percent.
            ExpansionFileService.request(activity, key, name, new ExpansionFileService.Answer() {
                @Override
                public void refused(String reason) {
                    report(IDRCallback.StateDownloader.FailLoad, 0);
                }
            });
        }
    }

    private void verify(File obb) {
        try (ZipFile zip = new ZipFile(obb)) {
            List<? extends ZipEntry> entries = Collections.list(zip.entries());
            // The sum of uncompressed sizes, which is what the read loop counts, so done equals
            // total after the last byte.
            long total = 0;
            for (ZipEntry entry : entries)
                total += entry.getSize();
            long done = 0;
            // Each read reports progress once.
            byte[] buffer = new byte[256 * 1024];
            for (ZipEntry entry : entries) {
                CRC32 crc = new CRC32();
                try (InputStream in = zip.getInputStream(entry)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        // Checked between reads so that onDestroy stops the worker within one
                        // buffer; it returns without reporting.
                        if (!process)
                            return;
                        crc.update(buffer, 0, n);
                        done += n;
                        // Example: after 300 KiB of a 600 KiB file, the percent is 50.
                        report(IDRCallback.StateDownloader.Process, 100f * done / total);
                    }
                }
                // getCrc is the CRC stored in the zip; the first mismatch ends the whole check.
                if (crc.getValue() != entry.getCrc()) {
                    report(IDRCallback.StateDownloader.FailVerification, 0);
                    return;
                }
            }
            report(IDRCallback.StateDownloader.SuccesVerification, 100);
        } catch (IOException e) {
            // A file that isn't a zip, or a failed read, lands here as a verification failure.
            report(IDRCallback.StateDownloader.FailVerification, 0);
        }
    }

    /**
     * Nothing is reported after the last state or after onDestroy.
     */
    private synchronized void report(IDRCallback.StateDownloader state, float percentage) {
        if (!process)
            return;
        // Clearing the flag inside the lock makes every later report return early, so exactly one
        // final state is delivered.
        if (state != IDRCallback.StateDownloader.Process)
            process = false;
        callback.changeStateDownloader(state, percentage);
    }

    @Override
    public boolean isProcess() {
        return process;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // A running worker stops at its next read, and any later report is dropped.
        process = false;
    }
}

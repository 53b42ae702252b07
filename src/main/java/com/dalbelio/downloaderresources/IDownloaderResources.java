/*
 * Contract for the check the activity runs before the game starts. Init begins the work,
 * IDRCallback brings back progress and the outcome, and the lifecycle hooks are forwarded from the
 * activity.
 */
package com.dalbelio.downloaderresources;

import android.app.Activity;

/**
 * Verifies or fetches the expansion files before the game starts.
 */
public interface IDownloaderResources {
    interface IDRCallback {
        enum StateDownloader {
            /**
             * In Downloader, Process carries a percent from 0 to 100, and the other three states
             * are final.
             */
            Process, FailVerification, SuccesVerification, FailLoad
        }

        void changeStateDownloader(StateDownloader state, float percentage);
    }

    void Init(Activity activity, IDRCallback callback, String key);

    /** True from Init until the last state is reported. */
    boolean isProcess();

    void onStart();

    void onStop();

    void onDestroy();
}

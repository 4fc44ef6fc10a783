/*
 * At app start, creates the MirdamadMadahi folder on external storage and publishes its path and
 * the list URL through Statistics, where downloads and the list load read them.
 */
package com.jalnozo.mirdamadmadahi;

import android.app.Application;
import android.os.Environment;

import java.io.File;

/**
 * The app's Application: makes the download folder and sets the app-wide settings.
 */
public class ApplicationContexts extends Application {
    public static File mFile;

    @Override
    public void onCreate() {
        super.onCreate();
        mFile = new File(Environment.getExternalStorageDirectory(), "MirdamadMadahi");
        // The result is not checked; DownloadAudioTask creates the folder again before each write
        // if this call failed.
        mFile.mkdirs();
        Statistics.ROOT = mFile.getAbsolutePath();
        Statistics.URL_GET_AUDIOS = getString(R.string.url_get_audios);
    }
}

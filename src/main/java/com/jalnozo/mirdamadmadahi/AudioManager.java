/*
 * Static actions on one audio. The fetched list is cached in the database. Share, menu download
 * and set-as all call Utils.checkFileExist and differ only in the code they pass (1, 2 and 3).
 * Delete opens the confirm dialog only for an audio already marked downloaded.
 */
package com.jalnozo.mirdamadmadahi;

import android.content.Context;

import java.util.List;

/**
 * What the list and the lower menu do with one audio.
 */
public class AudioManager {

    public static void cacheAudios(Context context, List<Audio> audios) {
        new DatabaseAdapter(context).saveAudios(audios);
    }

    public static void shareAudio(Audio audio) {
        Utils.checkFileExist(audio, 1);
    }

    public static void downloadMenuAudio(Audio audio) {
        Utils.checkFileExist(audio, 2);
    }

    public static void setupAudio(Audio audio) {
        Utils.checkFileExist(audio, 3);
    }

    public static void deleteAudio(Audio audio) {
        if (audio.isDownload()) {
            MainActivity.mainActivity.dialogDelete(audio, MainActivity.mDownloadMenu, MainActivity.mDownloadMenu);
        }
    }
}
